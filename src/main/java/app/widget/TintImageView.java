/*
 * Gives ImageView the support tint behaviour for both its background and its image. Two helpers
 * are created in the constructor and read their tint from the XML attributes. Each setter for
 * background, image or drawable state forwards to the matching helper so the tint is applied
 * again. The class is not final, so subclasses inherit this forwarding, though
 * drawableStateChanged and hasOverlappingRendering are final. The drawable level survives image
 * changes until a level is set explicitly.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import app.resources.DrawableLoader;
import app.tint.TintInfo;
import app.imaging.ImageTintHelper;

public class TintImageView extends ImageView {
    /**
     * Both helpers are null while the ImageView constructor runs, and overridden setters called
     * from it must tolerate that.
     */
    public final BackgroundTintHelper tintHelper;
    public final ImageTintHelper imageTintHelper;
    public boolean levelSet;

    public TintImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(initContext(context), attrs, defStyleAttr);
        // This assignment runs after the superclass constructor, so a level set during that
        // constructor is not counted.
        levelSet = false;
        ViewCompatInit.init(this, getContext());

        tintHelper = new BackgroundTintHelper(this);
        tintHelper.loadFromAttributes(attrs, defStyleAttr);

        imageTintHelper = new ImageTintHelper(this);
        imageTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    // Runs the context setup before the superclass constructor.
    private static Context initContext(final Context context) {
        // No statement may come before super(...) in Java, so this static call inside the argument
        // runs the setup first.
        CompatInit.init(context);
        return context;
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        // The current drawable state picks the color out of a ColorStateList tint, so both tints
        // are refreshed on every state change.
        if (tintHelper != null) {
            tintHelper.applySupportBackgroundTint();
        }

        if (imageTintHelper != null) {
            imageTintHelper.applySupportImageTint();
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return tintHelper != null ? tintHelper.getSupportBackgroundTintList() : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return tintHelper != null ? tintHelper.getSupportBackgroundTintMode() : null;
    }

    public ColorStateList getSupportImageTintList() {
        TintInfo tintInfo;
        // Gives null when the helper is missing or no TintInfo has been created.
        return imageTintHelper != null && ((tintInfo = (TintInfo) imageTintHelper.tintInfo) != null) ? (ColorStateList) tintInfo.tintList : null;
    }

    public PorterDuff.Mode getSupportImageTintMode() {
        TintInfo tintInfo;
        return imageTintHelper != null && ((tintInfo = (TintInfo) imageTintHelper.tintInfo) != null) ? (PorterDuff.Mode) tintInfo.tintMode : null;
    }

    @Override
    public final boolean hasOverlappingRendering() {
        // Whenever the background is a RippleDrawable this reports no overlapping rendering;
        // otherwise the answer comes from the superclass.
        return !(((ImageView) imageTintHelper.view).getBackground() instanceof RippleDrawable) && super.hasOverlappingRendering();
    }

    @Override
    public void setBackgroundDrawable(final Drawable background) {
        super.setBackgroundDrawable(background);
        if (tintHelper != null) {
            tintHelper.onSetBackgroundDrawable();
        }
    }

    @Override
    public void setBackgroundResource(final int resId) {
        super.setBackgroundResource(resId);
        if (tintHelper != null) {
            tintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        if (imageTintHelper != null) {
            imageTintHelper.applySupportImageTint();
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // The level of the incoming drawable is remembered before the superclass call, unless
        // setImageLevel has already been used.
        if (imageTintHelper != null && drawable != null && !levelSet) {
            imageTintHelper.level = drawable.getLevel();
        }

        super.setImageDrawable(drawable);

        if (imageTintHelper != null) {
            imageTintHelper.applySupportImageTint();
            // The remembered level is applied again to the drawable the view holds after tinting.
            if (!levelSet) {
                ImageView view = (ImageView) imageTintHelper.view;
                if (view.getDrawable() != null) {
                    view.getDrawable().setLevel(imageTintHelper.level);
                }
            }
        }
    }

    @Override
    public void setImageLevel(final int level) {
        super.setImageLevel(level);
        // From here on, setImageDrawable stops recording and restoring levels for this view.
        levelSet = true;
    }

    @Override
    public void setImageResource(int resId) {
        ImageTintHelper helper = this.imageTintHelper;
        // With the helper still null, as during superclass construction, the call does nothing.
        if (helper != null) {
            ImageView view = (ImageView) helper.view;
            // An id of 0 clears the image; any other id is loaded through DrawableLoader and
            // passed to setImageDrawable of the helper's view.
            if (resId != 0) {
                Drawable d = DrawableLoader.getDrawable(view.getContext(), resId);
                if (d != null) {
                    DrawableFixer.fix(d);
                }
                view.setImageDrawable(d);
            } else {
                view.setImageDrawable(null);
            }
            helper.applySupportImageTint();
        }
    }

    @Override
    public void setImageURI(final Uri uri) {
        super.setImageURI(uri);
        if (imageTintHelper != null) {
            imageTintHelper.applySupportImageTint();
        }
    }

    public void setSupportBackgroundTintList(final ColorStateList tintList) {
        if (tintHelper != null) {
            tintHelper.setSupportBackgroundTintList(tintList);
        }
    }

    public void setSupportBackgroundTintMode(final PorterDuff.Mode tintMode) {
        if (tintHelper != null) {
            tintHelper.setSupportBackgroundTintMode(tintMode);
        }
    }

    public void setSupportImageTintList(final ColorStateList tintList) {
        if (imageTintHelper != null) {
            // The TintInfo is made on first use. The flag marks the list as explicitly given, even
            // when the list is null.
            if (imageTintHelper.tintInfo == null) {
                imageTintHelper.tintInfo = new TintInfo(0);
            }
            ((TintInfo) imageTintHelper.tintInfo).tintList = tintList;
            ((TintInfo) imageTintHelper.tintInfo).hasTintList = true;
            imageTintHelper.applySupportImageTint();
        }
    }

    public void setSupportImageTintMode(final PorterDuff.Mode tintMode) {
        if (imageTintHelper != null) {
            // The mode uses the same lazy creation, and its flag records that a mode was supplied.
            if (imageTintHelper.tintInfo == null) {
                imageTintHelper.tintInfo = new TintInfo(0);
            }
            ((TintInfo) imageTintHelper.tintInfo).tintMode = tintMode;
            ((TintInfo) imageTintHelper.tintInfo).hasTintMode = true;
            imageTintHelper.applySupportImageTint();
        }
    }
}
