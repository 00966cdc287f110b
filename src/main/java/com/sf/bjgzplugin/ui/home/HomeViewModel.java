/*
 * An empty ViewModel that declares no state or behaviour of its own.
 */
package com.sf.bjgzplugin.ui.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {
}
