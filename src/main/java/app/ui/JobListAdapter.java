/*
 * Fills list rows in one of two layouts, chosen by the constructor: source rows for the main
 * activity and job cells for a JobListFragment. In a job cell, getView treats the fragment's
 * itemHeight as a vertical budget and fills title, params, image, location with company, overview
 * and tags in that order. Each fitText call hides, shows or shortens its text view and returns the
 * space left, so the later fields are the first to be hidden or cut when the budget runs out.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.jobs.HtmlUtils;
import app.jobs.ui.JobListFragment;
import app.jobs.ui.JobViewHolder;

import com.lanrevo.android.jobfinder.activity.MainActivity;
import com.lanrevo.android.jobfinder.freelance.R;

import app.model.JobItem;
import sources.JobSource;

import java.util.List;

import com.squareup.picasso.Picasso;

public final class JobListAdapter extends ArrayAdapter {

    /**
     * 0 for the MainActivity constructor and 1 for the fragment constructor; getView treats any
     * value other than 0 as a job cell.
     */
    public final int viewType;
    /**
     * Holds either a MainActivity or a JobListFragment, matching viewType, and is cast to that
     * type where it is used; fitText always casts it to JobListFragment, so only the job-cell
     * adapter can call it.
     */
    public final Object host;


    public JobListAdapter(JobListFragment host, FragmentActivity context,
                          List items) {
        super(context, R.layout.job_cell, items);
        viewType = 1;
        this.host = host;
    }

    public JobListAdapter(MainActivity host, MainActivity context,
                          List items) {
        super(context, R.layout.main_row, items);
        viewType = 0;
        this.host = host;
    }

    /**
     * Shows the text shortened to the remaining vertical space and returns the space left.
     */
    public int fitText(CharSequence text, TextView tv, int space) {
        // Empty text or a budget already used up hides the view and returns the space unchanged.
        if ((text == null) || (text.length() == 0) || (space < 1)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            String t = text.toString();
            int length = t.length();
            float size = tv.getTextSize();
            // The line height is estimated as the text size in pixels, and a letter as half that
            // wide.
            int lineHeight = (int) (size * 1);
            int maxLines = space / lineHeight;
            int width = ((JobListFragment) host).itemWidth;
            float letterWidth = size * 0.5f;
            int maxCharsInLine = width / (int) letterWidth;
            // The estimated wrapped lines, plus one line for each newline in the text.
            int minLines = length / maxCharsInLine + 1;
            for (int i = 0; i < t.length(); i++) {
                if (t.charAt(i) == '\n') {
                    minLines++;
                }
            }
            // Example: size 40, width 400 and space 130 give lineHeight 40, maxLines 3 and
            // maxCharsInLine 20; 90 characters without newlines give minLines 5, so maxChars is 90
            // * 3 / 5 = 54, the text is cut at the last space before character 54 with "..."
            // added, and the whole 130 is used.
            int requiredSize = minLines * lineHeight;
            // Text on one estimated line is never shortened and takes one line height, even when
            // less space is left; the result can then be negative, which hides every later field.
            if (minLines > 1) {
                int maxChars = length;
                if (maxLines < minLines) {
                    maxChars = length * maxLines / minLines;
                    // At least one line's worth of characters is kept, however little space there
                    // is.
                    if (maxChars < maxCharsInLine) {
                        maxChars = maxCharsInLine;
                    }
                    requiredSize = space;
                }
                if (t.length() > maxChars) {
                    t = t.substring(0, maxChars);
                    // The cut steps back to the last space so that no word is split; without a
                    // space after position 0, the hard cut stays.
                    int lastSpace = t.lastIndexOf(" ");
                    if (lastSpace > 0) {
                        t = t.substring(0, lastSpace);
                    }
                    t += "...";
                }
            }
            tv.setText(t);
            space -= requiredSize;
        }
        return space;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        JobItem job;
        JobSource source;
        switch (viewType) {
            case 0:
                // In a source row a null item gets the plain select row, with no tag or listener;
                // each row is inflated anew, and convertView is not reused.
                source = (JobSource) getItem(position);
                MainActivity main = (MainActivity) host;
                LayoutInflater inflater = (LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (source == null) {
                    convertView = inflater.inflate(R.layout.select_row, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.main_row, parent, false);
                    // The logo, flag, text and the row itself all carry the source as tag and the
                    // activity as click listener, so the activity's handler can read the source
                    // from whichever view was clicked.
                    ImageView logo = convertView.findViewById(R.id.logo);
                    logo.setBackgroundResource(source.logo);
                    logo.setTag(source);
                    logo.setOnClickListener(main);
                    ImageView flag = convertView.findViewById(R.id.flag);
                    flag.setBackgroundResource(source.flag);
                    flag.setTag(source);
                    flag.setOnClickListener(main);
                    TextView tv = convertView.findViewById(R.id.text);
                    tv.setTag(source);
                    tv.setOnClickListener(main);
                    tv.setText(source.name);
                    convertView.setOnClickListener(main);
                    convertView.setTag(source);
                }
                break;
            default:
                JobListFragment host = (JobListFragment) this.host;
                job = (JobItem) getItem(position);
                JobViewHolder vh;
                // A new cell is inflated only when there is nothing to recycle; otherwise its
                // JobViewHolder is read back from the tag.
                if (convertView == null) {
                    convertView = host.getActivity().getLayoutInflater().inflate(R.layout.job_cell, parent, false);
                    convertView.setMinimumHeight(host.itemHeight);
                    vh = new JobViewHolder();
                    vh.companyView = convertView.findViewById(R.id.tv_company);
                    vh.titleView = convertView.findViewById(R.id.tv_title);
                    vh.paramsView = convertView.findViewById(R.id.tv_params);
                    vh.overviewView = convertView.findViewById(R.id.tv_overview);
                    vh.tagsView = convertView.findViewById(R.id.tv_tags);
                    vh.imageView = convertView.findViewById(R.id.image);
                    convertView.setTag(vh);
                    convertView.setOnClickListener(host);
                } else {
                    vh = (JobViewHolder) convertView.getTag();
                }

                // The job is rebound on every call, so the fragment's click handler sees the job
                // now shown in a recycled cell.
                vh.job = job;

                int space = host.itemHeight;

                TextView tv = vh.titleView;
                String str = job.get("title");
                space = fitText(HtmlUtils.htmlToPlainText(str), tv, space);

                StringBuilder sb = new StringBuilder();
                // The first five param values that are not empty are joined with newlines, and
                // each newline counts as a further line in fitText.
                for (int i = 0; i < 5; i++) {
                    str = job.get(JobListFragment.paramKeys[i]);
                    if ((str != null) && !str.isEmpty()) {
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append(str);
                    }
                }
                space = fitText(sb.toString(), vh.paramsView, space);

                // The image key is read only when there is no thumbnail key at all; an empty
                // thumbnail hides the image view.
                str = job.get("thumbnail");
                if (str == null) {
                    str = job.get("image");
                }
                if ((str != null) && !str.isEmpty()) {
                    vh.imageView.setVisibility(View.VISIBLE);
                    // The prefix picks the loader: an "http" URL goes through Picasso, "data" is
                    // decoded as base64, and "flag" is a drawable name. Any other prefix leaves
                    // the image view untouched but still subtracts its height.
                    if (str.startsWith("http")) {
                        Picasso.get().load(str).noFade().fit().centerInside().into(vh.imageView);
                    } else if (str.startsWith("data")) {
                        Bitmap bitmap = HtmlUtils.decodeBase64Image(str);
                        vh.imageView.setImageBitmap(bitmap);
                    } else if (str.startsWith("flag")) {
                        Resources resources = host.getResources();
                        int id = resources.getIdentifier(str, "drawable", getContext().getPackageName());
                        // An unknown drawable name makes getIdentifier return 0, and then the
                        // image view is left untouched.
                        if (id != 0) {
                            Picasso.get().load(id).noFade().fit().centerInside().into(vh.imageView);
                        }
                    }
                    // getHeight is the height from the last layout pass, which is 0 for a cell
                    // that has not been laid out yet.
                    space -= vh.imageView.getHeight();
                } else {
                    vh.imageView.setVisibility(View.GONE);
                }

                tv = vh.companyView;
                str = job.get("location");
                String company_text = JobItem.join(str, job.get("company"));
                space = fitText(company_text, tv, space);

                tv = vh.overviewView;
                str = job.get("overview");
                space = fitText(HtmlUtils.htmlToPlainText(str), tv, space);

                tv = vh.tagsView;
                str = job.get("tags");
                // The tags come last, so the space left after them is not needed.
                fitText(HtmlUtils.htmlToPlainText(str), tv, space);
        }

        return convertView;
    }
}
