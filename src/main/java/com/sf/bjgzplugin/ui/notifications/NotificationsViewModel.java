/*
 * An empty ViewModel that declares no state or behaviour of its own.
 */
package com.sf.bjgzplugin.ui.notifications;

import androidx.lifecycle.ViewModel;

public class NotificationsViewModel extends ViewModel {
}
