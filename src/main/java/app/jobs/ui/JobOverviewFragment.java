/*
 * Shows the overview tab of one job: title, tags, extra parameters, location and company, HTML
 * description, image, the source's logo and name, and an apply button. onCreateView reads the job
 * and the source key from the arguments, fills each view and hides those that have no data.
 * Clickable views carry their target URL in their tag. onClick opens that URL, going through
 * confirmLink first when the source sets linkDisclaimer. Taps on the image or the company block
 * switch the PagerActivity's pager to page 1 instead.
 */
package app.jobs.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.jobs.HtmlUtils;
import app.sites.SiteRegistry;
import app.ui.LinkClickListener;
import app.ui.PagerActivity;

import com.lanrevo.android.jobfinder.freelance.R;

import app.model.JobItem;
import sources.JobSource;

import com.squareup.picasso.Picasso;

public class JobOverviewFragment extends Fragment implements View.OnClickListener
{
    public View rootView;

    public JobItem job;

    public JobSource source;

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        // Views that carry a link in their tag are handled below. Of the others, only the image
        // and the company block react, by switching the pager.
        if (viewId != R.id.ll_header
                && viewId != R.id.ll_title
                && viewId != R.id.tv_desc
                && viewId != R.id.tv_source
                && viewId != R.id.tv_apply
                && viewId != R.id.tv_tags) {
            if (viewId == R.id.image || viewId == R.id.ll_company) {
                // The host must be a PagerActivity, or this cast fails.
                PagerActivity activity = (PagerActivity) this.getActivity();
                activity.pager.setCurrentItem(1);
            }
            return;
        }
        String link = (String) v.getTag();
        // A null or non-http tag is ignored, so a job without original_url makes the tags,
        // description, header and title views inert.
        if (link != null && link.startsWith("http")) {
            if (this.source.linkDisclaimer) {
                // The link then opens only from the dialog's positive button, through the
                // LinkClickListener built here.
                confirmLink(getActivity(), this.source, new LinkClickListener(this, link, 1));
            } else {
                Uri uri = Uri.parse(link);
                // The literal is the standard view action, so the system picks an app for the URI.
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                this.startActivity(intent);
            }
        }
    }

    /** Asks before a link of the source opens; "yes" runs opener. */
    public static void confirmLink(Context context, JobSource source, DialogInterface.OnClickListener opener) {
        Resources res = context.getResources();
        String message = res.getString(R.string.link_disclaimer);
        // The first replace wraps the placeholder in bold on a new line, and the second swaps in
        // the source name. A message "Open in RRR?" becomes "Open in <br/><b>Name</b>?" before
        // Html.fromHtml renders it.
        message = message.replace("RRR", "<br/><b>RRR</b>");
        message = message.replace("RRR", source.name);
        new AlertDialog.Builder(context)
            .setMessage(Html.fromHtml(message))
            .setNegativeButton(R.string.no, null)
            .setPositiveButton(
                R.string.yes,
                opener)
            .show();
    }

    /**
     * Job keys whose non-empty values are listed in tv_params, in this order.
     */
    public final static String[] overviewFields;
    static {
		String[] arr = new String[8];
		arr[0] = "age";
		arr[1] = "age_max";
		arr[2] = "salary";
		arr[3] = "employment";
		arr[4] = "education";
		arr[5] = "schedule";
		arr[6] = "experience";
		arr[7] = "bids";
		overviewFields = arr;
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.overview, container, false);
        Bundle args = this.getArguments();
        JobItem job = (JobItem) args.getSerializable("item");
        this.job = job;
        this.source = SiteRegistry.getSite(args.getString("sourceKey"));
        // The original URL becomes the tag of the tags, description, header and title views, so
        // tapping any of them opens it.
        final String link = job.get("original_url");
        String imgUrl = job.get("image");
        TextView tvTitle = (TextView) this.rootView.findViewById(R.id.tv_title);
        String jobTitle = job.get("title");
        tvTitle.setText(HtmlUtils.htmlToPlainText(jobTitle));
        TextView tvTags = (TextView) this.rootView.findViewById(R.id.tv_tags);
        String tags = job.get("tags");
        if (tags != null && !tags.isEmpty()) {
            tvTags.setText(tags);
            tvTags.setOnClickListener(this);
            tvTags.setTag(link);
        } else {
            tvTags.setVisibility(View.GONE);
        }
        // Additional job parameters, one per line
        TextView tvParams = (TextView) this.rootView.findViewById(R.id.tv_params);
        StringBuilder sb = new StringBuilder();
        // The bound 8 equals overviewFields' length, so adding a key needs this loop changed too.
        for (int i = 0; i < 8; i++) {
            String fieldName = overviewFields[i];
            String fieldValue = this.job.get(fieldName);
            if (fieldValue != null && !fieldValue.isEmpty()) {
                // The newline goes before each value after the first, so no blank line leads or
                // trails. A job with only salary and experience shows those two values on two
                // lines.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(fieldValue);
            }
        }
        if (sb.length() == 0) {
            tvParams.setVisibility(View.GONE);
        } else {
            tvParams.setText(sb.toString());
        }
        TextView tvCompany = (TextView) this.rootView.findViewById(R.id.tv_company);
        CharSequence locationAndCompany = JobItem.join(job.get("location"), job.get("company"));
        // A null or empty joined text hides the row rather than showing an empty line.
        if (locationAndCompany != null && locationAndCompany.length() != 0) {
            tvCompany.setText(locationAndCompany);
        } else {
            tvCompany.setVisibility(View.GONE);
        }
        // Job description
        String htmlDescription = job.get("html_desc");
        // Without html_desc, the description view keeps its layout content and gets no listener or
        // link.
        if (htmlDescription != null) {
            TextView tvDesc = (TextView) this.rootView.findViewById(R.id.tv_desc);
            tvDesc.setText(
                HtmlUtils.htmlToSpannable(htmlDescription));
            tvDesc.setOnClickListener(this);
            tvDesc.setTag(link);
        }

        // thumbnail is the fallback only when image is absent. An empty image string is not
        // replaced, and the view is hidden.
        if (imgUrl == null) {
            imgUrl = job.get("thumbnail");
        }
        ImageView iv = (ImageView) this.rootView.findViewById(R.id.image);
        if (imgUrl != null && !imgUrl.isEmpty()) {

            // The prefix picks the loader: http URLs go through Picasso, data URIs are decoded
            // inline, and names starting with flag are looked up as drawables. Any other value
            // leaves the view visible but without an image.
            if (imgUrl.startsWith("http")) {
                Picasso.get().load(imgUrl).placeholder(R.drawable.empty).noFade().fit().centerInside().into(iv);
            } else if (imgUrl.startsWith("data")) {
                iv.setImageBitmap(HtmlUtils.decodeBase64Image(imgUrl));
            } else if (imgUrl.startsWith("flag")) {
                Resources res = this.getResources();
				int imgResId = res.getIdentifier(imgUrl, "drawable", requireContext().getPackageName());

				    // An unknown drawable name yields 0, and then the image view is left untouched.
				    if (imgResId != 0) {
                        Picasso.get().load(imgResId).placeholder(R.drawable.empty).noFade().fit().centerInside().into(iv);
                    }
                }
        } else {
            iv.setVisibility(View.GONE);
        }
        // The listener is set even when the view is hidden; onClick turns image taps into a switch
        // to pager page 1.
        iv.setOnClickListener(this);

        LinearLayout llHeader = (LinearLayout) this.rootView.findViewById(R.id.ll_header);
        llHeader.setOnClickListener(this);
        llHeader.setTag(link);
        LinearLayout llTitle = (LinearLayout) this.rootView.findViewById(R.id.ll_title);
        llTitle.setOnClickListener(this);
        llTitle.setTag(link);
        LinearLayout llCompany = (LinearLayout) this.rootView.findViewById(R.id.ll_company);
        // The company block gets no tag, because onClick treats it as a pager switch, not a link.
        llCompany.setOnClickListener(this);
        // Source
        TextView tvSource = (TextView) this.rootView.findViewById(R.id.tv_source);
        JobSource site = this.source;
        tvSource.setCompoundDrawablesWithIntrinsicBounds(0, site.logo, 0, 0);
        // The homepage tag lets the source label open the site through the same link path as other
        // views, with the disclaimer when the source requires it.
        tvSource.setTag(site.homepage);

        tvSource.setOnClickListener(this);
        String jobsBy = this.getResources().getString(R.string.jobs_by);
        String sourceName = this.source.name;

        tvSource.setText((new StringBuilder(jobsBy)).append(" \n").append(sourceName).toString());

        TextView tvApply = (TextView)this.rootView.findViewById(R.id.tv_apply);
        String apply = job.get("apply");
        // The apply link falls back to original_url, and the button is hidden when neither value
        // exists.
        if (apply == null) {
            apply = job.get("original_url");
        }
        if (apply != null && tvApply != null) {
            tvApply.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.apply_now, 0, 0);
            tvApply.setTag(apply);
            tvApply.setOnClickListener(this);
            tvApply.setVisibility(View.VISIBLE);
        } else {
            tvApply.setVisibility(View.GONE);
        }
        return this.rootView;
    }
}
