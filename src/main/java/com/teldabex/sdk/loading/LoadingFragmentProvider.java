/*
 * Supplies the loading screen for LoadingScreenProvider callers through one shared INSTANCE. Each
 * get call creates a new LoadingFragment.
 */
package com.teldabex.sdk.loading;

import androidx.fragment.app.Fragment;

import com.teldabex.sdk.screen.LoadingScreenProvider;

public final class LoadingFragmentProvider implements LoadingScreenProvider {
    public static final LoadingFragmentProvider INSTANCE = new LoadingFragmentProvider();

    @Override
    public Fragment get() {
        return new LoadingFragment();
    }
}
