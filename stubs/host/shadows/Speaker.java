// Stand-in for the device's speaker (Robolectric shadow), for the tests: Robolectric's audio
// manager keeps no record of sound effects; this one lists each effect played.
package shadows;

import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class Speaker extends ShadowAudioManager {
    public final List<Integer> played = new ArrayList<>();

    @Implementation
    protected void playSoundEffect(int effectType) {
        // Records every call, while the real one stays silent when sound effects are turned off.
        played.add(effectType);
    }
}
