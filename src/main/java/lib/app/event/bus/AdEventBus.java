package lib.app.event.bus;

import android.arch.lifecycle.MutableLiveData;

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
            channel = new MutableLiveData<>();
            channels.put(name, channel);
        }
        return channel;
    }
}
