package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of search results: the jobs it holds and the total number of jobs the site reported
 * (0 when unknown).
 */
public class JobPage implements Serializable {
	private static final long serialVersionUID = 1L;

	public int total;
	public ArrayList<JobItem> items = new ArrayList<>();

	public JobPage(int total) {
		this.total = total;
	}

	public void add(JobItem item) {
		items.add(item);
	}

	/**
	 * Returns a new page with the same total and the items [offset, offset + count), clipped at the
	 * end; an offset past the end gives an empty page. This page is left unchanged, so cached pages
	 * can be sliced again.
	 */
	public JobPage slice(int offset, int count) {
		JobPage page = new JobPage(total);
		int end = Math.min(items.size(), offset + count);
		for (int i = Math.max(0, offset); i < end; i++) page.add(items.get(i));
		return page;
	}
}
