/*
 * Abstract DashboardActivity base whose subclasses must also handle AdapterView item clicks.
 */
package com.mivorio.dev240792.app224394;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity implements AdapterView.OnItemClickListener {
}
