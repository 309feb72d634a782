package lib.adapter.base.listener;

/**
 * Told which row of an app list was tapped.
 */
public interface AppSelectListener {

    void onAppSelected(int position);
}
