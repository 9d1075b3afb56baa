/*
 * Lets a ViewModelProvider return one ViewModel made beforehand instead of building one. create
 * hands back that same instance for any requested class that is its class or a supertype, and
 * throws for any other class.
 */
package com.sollara.android.mail.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Hands the given ViewModel instance to a ViewModelProvider.
 */
public class ViewModelProviderFactory<T extends ViewModel> implements ViewModelProvider.Factory {

	private final T viewModel;

	public ViewModelProviderFactory(T viewModel) {
		this.viewModel = viewModel;
	}

	@NonNull
	@Override
	@SuppressWarnings("unchecked")
	public <V extends ViewModel> V create(@NonNull Class<V> modelClass) {
		if (modelClass.isAssignableFrom(viewModel.getClass())) {
			return (V) viewModel;
		}
		throw new IllegalArgumentException("Unknown ViewModel class : " + modelClass.getName());
	}
}
