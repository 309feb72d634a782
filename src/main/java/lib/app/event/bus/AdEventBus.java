package lib.app.event.bus;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event bus: one MutableLiveData channel per name, made on first use.
 */
public class AdEventBus {

    private static final AdEventBus INSTANCE = new AdEventBus();

    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static AdEventBus getInstance() {
        return INSTANCE;
    }

    public synchronized MutableLiveData<Object> with(String name) {
        MutableLiveData<Object> channel = channels.get(name);
        if (channel == null) {
            channel = new Channel();
            channels.put(name, channel);
        }
        return channel;
    }

    /**
     * Delivers every posted event, in order: plain LiveData keeps only the last one posted before
     * the main thread runs.
     */
    private static class Channel extends MutableLiveData<Object> {

        @Override
        public void postValue(final Object value) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setValue(value);
                }
            });
        }
    }
}
