package org.lorrerex.library.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.lorrerex.library.R;

/**
 * Activity base: fragment replacement into a container, optionally on the back stack.
 */
public class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();

    public void changeFragment(Fragment fragment, int containerId, boolean backStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerId, fragment);
        if (backStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * Shows the fragment in the layout's content_container, so Back returns to the screen before.
     */
    public void pushFragment(Fragment fragment) {
        changeFragment(fragment, R.id.content_container, true);
    }

    public void finishGracefully() {
        supportFinishAfterTransition();
    }
}
