/*
 * Turns layout resource ids and root-view tags into binding objects for six layouts, and maps tags
 * and numeric variable ids back to layout ids and names. getDataBinder checks the view's tag
 * against the one expected string for the requested layout and builds the matching binding class.
 * getLayoutId does the reverse lookup from tag to layout id through a static map.
 * convertBrIdToString indexes a static name array. Both tables live in nested holder classes and
 * are filled when each class is first used.
 */
package android.databinding;

import android.view.View;

import com.quadator.einsview.R;
import com.quadator.einsview.databinding.ActivityDashBoardBinding;
import com.quadator.einsview.databinding.ActivityHomeMainBinding;
import com.quadator.einsview.databinding.NoteColorsSubmenuBinding;
import com.quadator.einsview.databinding.NotePenSubmenuBinding;
import com.quadator.einsview.databinding.NoteShapesSubmenuBinding;
import com.quadator.einsview.databinding.NoteTextSubmenuBinding;

import java.util.HashMap;

class DataBinderMapperImpl extends DataBinderMapper {

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Each case reads the root view's tag, which must equal exactly that layout's "_0" string.
        // For example, layoutId activity_home_main with tag "layout/activity_home_main_0" yields
        // an ActivityHomeMainBinding.
        switch(layoutId) {
            case  R.layout.activity_dash_board: {
                final Object tag = view.getTag();
                // A missing tag fails with a RuntimeException before any match is tried.
                if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
                // Calling equals on the literal means a tag that is not a String simply fails the
                // match and reaches the IllegalArgumentException below, which reports the received
                // value.
                if ("layout/activity_dash_board_0".equals(tag)) {
                    return new ActivityDashBoardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_dash_board is invalid. Received: " + tag);
            }
            case  R.layout.activity_home_main: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
                if ("layout/activity_home_main_0".equals(tag)) {
                    return new ActivityHomeMainBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_home_main is invalid. Received: " + tag);
            }
            case  R.layout.note_colors_submenu: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
                if ("layout/note_colors_submenu_0".equals(tag)) {
                    return new NoteColorsSubmenuBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for note_colors_submenu is invalid. Received: " + tag);
            }
            case  R.layout.note_pen_submenu: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
                if ("layout/note_pen_submenu_0".equals(tag)) {
                    return new NotePenSubmenuBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for note_pen_submenu is invalid. Received: " + tag);
            }
            case  R.layout.note_shapes_submenu: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
                if ("layout/note_shapes_submenu_0".equals(tag)) {
                    return new NoteShapesSubmenuBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for note_shapes_submenu is invalid. Received: " + tag);
            }
            case  R.layout.note_text_submenu: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
                if ("layout/note_text_submenu_0".equals(tag)) {
                    return new NoteTextSubmenuBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for note_text_submenu is invalid. Received: " + tag);
            }
        }
        // Layout ids not in the switch return null instead of throwing.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // This overload returns null for every layout id, so none of these layouts can be bound
        // from an array of root views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0, so callers see one "no layout" value for
        // either case.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The null check avoids unboxing a missing entry, which would throw a
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only indexes 0 through 10 are valid. For example, 1 returns "HomeMainViewModel", while
        // -1 or 11 returns null.
        if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
            return InnerBrLookup.sKeys[localId];
        }
        return null;
    }

    private static class InnerBrLookup {
        /**
         * A name's position in this array is its numeric id, so reordering or inserting entries
         * changes the name returned for every later id.
         */
        static String[] sKeys = new String[]{
            "_all",
            "HomeMainViewModel",
            "askClass",
            "bulkExportClass",
            "fragment",
            "importClass",
            "joinClass",
            "newClass",
            "remoteClass",
            "searchClass",
            "signupClass"};
    }

    private static class InnerLayoutIdLookup {
        /**
         * The keys must match the tag strings tested in getDataBinder. A new layout has to be
         * added both here and in the switch, or tag lookup and binding creation will disagree.
         */
        static HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

        static {
            sKeys.put("layout/activity_dash_board_0", com.quadator.einsview.R.layout.activity_dash_board);
            sKeys.put("layout/activity_home_main_0", com.quadator.einsview.R.layout.activity_home_main);
            sKeys.put("layout/note_colors_submenu_0", com.quadator.einsview.R.layout.note_colors_submenu);
            sKeys.put("layout/note_pen_submenu_0", com.quadator.einsview.R.layout.note_pen_submenu);
            sKeys.put("layout/note_shapes_submenu_0", com.quadator.einsview.R.layout.note_shapes_submenu);
            sKeys.put("layout/note_text_submenu_0", com.quadator.einsview.R.layout.note_text_submenu);
        }
    }
}
