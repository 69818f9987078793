package com.quadator.videoconflibrary.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * A utility class to perform various Fragment transactions
 */
public class FragmentUtils {


	/**
	 * Utility Method to replace a Fragment with another and add previous
	 * fragment to a back stack so that user can navigate back using
	 * onBackPressed().
	 *
	 * @param fragmentManager the fragment manager of the calling activity
	 * @param viewId          the view id where fragment is to be added
	 * @param fragment        the fragment to be added
	 * @param fragmentTag     the tag of the fragment to be added
	 */
	public static void replaceFragmentWithBackStack(FragmentManager fragmentManager,
	                                                int viewId,
	                                                Fragment fragment,
	                                                String fragmentTag) {

		// commitAllowingStateLoss lets this run after the activity state is saved, but then the
		// change can be lost if the activity is recreated. The back stack entry is named after the
		// tag, so the same tag can later pop it.
		fragmentManager.beginTransaction()
		               .replace(viewId, fragment, fragmentTag)
		               .addToBackStack(fragmentTag)
		               .commitAllowingStateLoss();

	}

	/**
	 * Utility method to add a fragment using a specific transition animation
	 *
	 * @param fragmentManager     the fragment manager
	 * @param viewId              the id of view in which fragment is to be added
	 * @param fragment            the fragment to be added
	 * @param fragmentTag         the tag with which fragment is to be added
	 * @param fragmentAnimationId the animation to be used
	 */
	public static void addFragmentWithTransition(FragmentManager fragmentManager, int viewId,
	                                             Fragment fragment, String fragmentTag,
	                                             int fragmentAnimationId) {

		// The value goes to setTransition, so it must be a FragmentTransaction TRANSIT_ constant,
		// not an animation resource. No back stack entry is made, so back does not undo this add.
		fragmentManager.beginTransaction()
		               .add(viewId, fragment, fragmentTag)
		               .setTransition(fragmentAnimationId)
		               .commitAllowingStateLoss();

	}

	/**
	 * Utility method to remove a fragment from view.
	 *
	 * @param fragmentManager the fragment manager
	 * @param fragment        the fragment to be removed
	 */
	public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {

		// A null fragment is ignored. fragmentManager is not checked and must not be null.
		if (null != fragment) {

			fragmentManager.beginTransaction()
			               .remove(fragment)
			               .commitAllowingStateLoss();

		}

	}

}
