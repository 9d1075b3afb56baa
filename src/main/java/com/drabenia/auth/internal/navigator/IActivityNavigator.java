package com.drabenia.auth.internal.navigator;

/**
 * Marker for the navigators that NavigatorViewModelFactory hands to its view models.
 */
public interface IActivityNavigator {
}
