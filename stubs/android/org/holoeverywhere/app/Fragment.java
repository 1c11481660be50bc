/* Stand-in for HoloEverywhere's Fragment (UI library): a thin layer on support-v4's Fragment, see README. */
package org.holoeverywhere.app;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends android.support.v4.app.Fragment {

	public static <T extends Fragment> T instantiate(Class<T> clazz, Bundle args) {
		try {
			T fragment = clazz.newInstance();
			if (args != null) {
				args.setClassLoader(clazz.getClassLoader());
				fragment.setArguments(args);
			}
			return fragment;
		} catch (Exception e) {
			throw new InstantiationException("Unable to instantiate fragment " + clazz.getName(), e);
		}
	}

	public Activity getSupportActivity() {
		return (Activity) getActivity();
	}

	public Application getSupportApplication() {
		return getActivity().getApplication();
	}

	/** Usable from onCreate on, as soon as the fragment is attached. */
	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(getActivity());
	}

	public Object getSystemService(String name) {
		return getActivity().getSystemService(name);
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(LayoutInflater.from(inflater.getContext()), container, savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
}
