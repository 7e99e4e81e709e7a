/*
 * Abstract base, with no members of its own, for PreferenceFragmentCompat fragments.
 */
package com.mivorio.dev240792.app224394;

import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class MivorioPreferencesFragment extends PreferenceFragmentCompat {

}
