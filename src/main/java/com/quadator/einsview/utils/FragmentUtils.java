/*
 * Wraps one-line fragment transactions for both framework and support fragment managers: replace
 * with a back stack entry, add with a transition, and plain add and remove on an activity's
 * support manager.
 */
package com.quadator.einsview.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class FragmentUtils {


    public static void replaceFragmentWithBackStack(FragmentManager fragmentManager, int layoutId, Fragment fragment, String tag) {
        // commitAllowingStateLoss lets this run after the activity has saved its state, at the
        // cost that the change may be lost if the activity is restored; the tag names both the
        // fragment and its back stack entry.
        fragmentManager.beginTransaction().replace(layoutId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public static void addFragmentWithTransition(FragmentManager fragmentManager, int layoutId, Fragment fragment, String tag, int transitType) {
        fragmentManager.beginTransaction().add(layoutId, fragment, tag).setTransition(transitType).commitAllowingStateLoss();
    }

    public static void addFragmentWithTransition(android.support.v4.app.FragmentManager fragmentManager, int layoutId, android.support.v4.app.Fragment fragment, String tag, int transitType) {
        fragmentManager.beginTransaction().add(layoutId, fragment, tag).setTransition(transitType).commitAllowingStateLoss();
    }

    public static void addSupportFragment(AppCompatActivity appCompatActivity, int layoutId, android.support.v4.app.Fragment fragment) {
        FragmentTransaction ft = appCompatActivity.getSupportFragmentManager().beginTransaction();
        ft.add(layoutId, fragment);
        // Plain commit throws IllegalStateException if called after the activity has saved its
        // state, unlike the helpers above.
        ft.commit();
    }

    public static void removeSupportFragment(AppCompatActivity appCompatActivity, android.support.v4.app.Fragment fragment) {
        appCompatActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }
}
