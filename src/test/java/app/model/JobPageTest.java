/*
 * Builds JobPage objects with a given total and item count, and checks that slicing keeps the
 * total, clips at the end and leaves the source page unchanged.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobPageTest {
	/**
	 * Each item gets a title "job i", so a slice's first item shows where it started.
	 */
	private static JobPage pageOf(int total, int count) {
		JobPage page = new JobPage(total);
		for (int i = 0; i < count; i++) {
			JobItem item = new JobItem();
			item.put("title", "job " + i);
			page.add(item);
		}
		return page;
	}

	@Test
	public void sliceKeepsTheTotalClipsAndLeavesThePageAlone() {
		JobPage page = pageOf(40, 10);
		// Of 10 items, this slice starts at job 6 and only 4 remain.
		JobPage last = page.slice(6, 6);
		assertEquals(40, last.total);
		assertEquals(4, last.items.size());
		assertEquals("job 6", last.items.get(0).get("title"));
		// A slice that starts past the last item is empty but still carries the total of 40.
		assertEquals(0, page.slice(12, 6).items.size());
		assertEquals(40, page.slice(12, 6).total);
		assertEquals(10, page.items.size());
	}
}
