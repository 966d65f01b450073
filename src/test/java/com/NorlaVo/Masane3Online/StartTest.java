/*
 * Launches the splash screen and waits until a token is stored, then moves the clock on and builds
 * the Home activity that the splash started. Home's factory list must fill with at least one row,
 * and the names it shows are printed to standard output.
 */
package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.SplashActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The app's start, and the README's start command: the launcher gets a guest token and Home lists the factories. */
public class StartTest extends AppTest {

    @Test
    public void splashGetsGuestTokenThenHomeListsFactories() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> !ResourceUtil.getToken(splash).isEmpty());
        // Moves the paused clock 2000 ms so the splash goes on to start Home.
        idleFor(2000);

        HomeActivity home = next(splash, HomeActivity.class);
        RecyclerView factories = home.findViewById(R.id.recycle_factory);
        waitFor(() -> factories.getAdapter() != null && factories.getAdapter().getItemCount() > 0);

        List<String> names = rowTexts(factories, R.id.text_factory_name);
        assertFalse(names.isEmpty());
        System.out.println("Home lists " + factories.getAdapter().getItemCount() + " factories:");
        for (String name : names) {
            System.out.println("  " + name);
        }
    }
}
