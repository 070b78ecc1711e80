/*
 * Listener told when an index changes, is removed or scrolls.
 */
package app.widget;

public interface ViewCallback {
    void onIndexChanged(int index);
    void onIndexRemoved(int index);
    void onIndexScrolled(int offset, float fraction);
}
