/*
 * Fills a drawer on the END side with the path from the dictionary root down to the page shown in
 * the current tab, and turns taps on that path into navigation. Rebuilding reads the current id
 * from the pager adapter and climbs parent links through the dictionary, filling four
 * index-aligned lists that the row adapter draws and the click listener reads. The drawer listener
 * rebuilds whenever the drawer starts settling while it is not fully open, so the list is
 * refreshed as it slides out. updateDrawerLock decides separately whether the drawer may be opened
 * at all.
 */
package land.dict.dictionary.free;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class PathMenuController {

    DrawerLayout drawerLayout;
    ListView     listView;
    private      MainActivity activity;
    private      MyApplication application;
    /**
     * These four lists are parallel and must always keep the same length and order: row i has
     * title i, id i, a folder flag and a selected flag, and only the row of the current page is
     * selected.
     */
    ArrayList<String> titles;
    ArrayList<Integer> ids;
    ArrayList<Boolean> folders;
    ArrayList<Boolean> selected;
    /**
     * ArrayAdapter keeps the passed titles list itself, so rebuild changes it in place and only
     * needs notifyDataSetChanged afterwards.
     */
    SideMenuAdapter adapter;

    public PathMenuController(final MainActivity mainActivity, final MyApplication userApplication, DrawerLayout pathMenuDrawerLayout, ListView pathMenuListView) {
        application           = userApplication;
        drawerLayout          = pathMenuDrawerLayout;
        listView              = pathMenuListView;
        activity              = mainActivity;
        titles    = new ArrayList<>();
        ids       = new ArrayList<>();
        folders   = new ArrayList<>();
        selected  = new ArrayList<>();
        // The shadow is set for the END edge, the same edge the state listener checks.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, GravityCompat.END);
        adapter  = new SideMenuAdapter(application, R.layout.side_menu_list_item, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        drawerLayout.setDrawerListener(new DrawerStateListener());
    }

    /**
     * Every row is inserted at index 0, so rows are added deepest first and end up ordered root
     * first, current page last. For example, a walk root → A → B → article gives [shortname, A, B,
     * article]. The adapter is told of the change on every way out.
     */
    public void rebuild() {
        rebuildPath();
        adapter.notifyDataSetChanged();
    }

    private void rebuildPath() {
        Integer articleId        = activity.pagerAdapter.getCurrentId();
        Integer parentStructureId;
        // The lists are cleared before any lookup, so every early return below leaves an empty or
        // partial path instead of a stale one.
        titles.clear();
        ids.clear();
        folders.clear();
        selected.clear();
        // Ids -1 and 0 leave the menu empty.
        if (articleId.equals(-1) || articleId.equals(0)) return;

        // ids above 100000000 refer to structure entries instead of articles
        if (articleId > 100000000) {
            // For example, id 100000042 looks up structure 42; the click listener adds the same
            // offset back when it opens a folder.
            Integer structureId = articleId - 100000000;
            Cursor structureCursor = application.dictionary.getStructureById(structureId);
            if (structureCursor == null) return;
            // A null or empty cursor leaves the menu empty; an empty cursor is closed before
            // returning.
            if (!structureCursor.moveToFirst()) { structureCursor.close(); return; }
            int structureTitleIndex  = structureCursor.getColumnIndex("casename");
            int structureParentIndex = structureCursor.getColumnIndex("parentid");
            int structureIdIndex     = structureCursor.getColumnIndex("_id");
            parentStructureId = structureCursor.getInt(structureParentIndex);
            titles.add(0, structureCursor.getString(structureTitleIndex));
            ids.add(0, structureCursor.getInt(structureIdIndex));
            folders.add(0, true);
            // The current structure is both a folder and the selected row.
            selected.add(0, true);
            structureCursor.close();
        } else {
            Cursor mainCursor = application.dictionary.getArticle(articleId, application);
            if (mainCursor == null) return;
            if (!mainCursor.moveToFirst()) { mainCursor.close(); return; }
            int mainTitleIndex = mainCursor.getColumnIndex("caseword");
            int mainParentIndex = mainCursor.getColumnIndex("parentid");
            int mainIdIndex = mainCursor.getColumnIndex("_id");
            parentStructureId = mainCursor.getInt(mainParentIndex);
            titles.add(0, mainCursor.getString(mainTitleIndex));
            ids.add(0, mainCursor.getInt(mainIdIndex));
            folders.add(0, false);
            selected.add(0, true);
            mainCursor.close();
        }

        // A parent of 0 leaves a one-row menu with just the current page and no root row.
        if (parentStructureId.equals(0)) return;

        Integer rootId = application.dictionary.getRootId();
        // Each ancestor is inserted at index 0 as an unselected folder until the parent id equals
        // rootId, and the root itself is not fetched. For example, an article under 7, with 7
        // under 3 and 3 under the root, gives [3, 7, article] after the loop. A failed lookup
        // mid-walk returns with the rows gathered so far and no root row.
        while (!parentStructureId.equals(rootId)) {
            Cursor parentCursor = application.dictionary.getStructureById(parentStructureId);
            if (parentCursor == null) return;
            if (!parentCursor.moveToFirst()) { parentCursor.close(); return; }
            int parentTitleIndex  = parentCursor.getColumnIndex("casename");
            int parentParentIndex = parentCursor.getColumnIndex("parentid");
            int parentIdIndex     = parentCursor.getColumnIndex("_id");
            parentStructureId = parentCursor.getInt(parentParentIndex);
            titles.add(0, parentCursor.getString(parentTitleIndex));
            ids.add(0, parentCursor.getInt(parentIdIndex));
            folders.add(0, true);
            selected.add(0, false);
            parentCursor.close();
        }

        // The root row always takes its title from the shortname string resource, whatever the
        // root's own name is.
        titles.add(0, activity.getString(R.string.shortname));
        ids.add(0, rootId);
        folders.add(0, true);
        selected.add(0, false);
    }

    /**
     * Outside reference mode the drawer stays locked closed. Otherwise the drawer is unlocked only
     * when the current page has a path worth showing: page 0 when its article is visible, layoutType
     * 0, layoutType 1 or 2 with an article when it is shown beside the list, or layoutType 3 when not.
     */
    public void updateDrawerLock() {
        if (!application.isReference) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            if (activity.pagerAdapter.currentIndex.equals(0))
                if (activity.pagerAdapter.tabs.get(0).articleLayout == null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                else {
                    if (activity.pagerAdapter.tabs.get(0).articleLayout.getVisibility() == View.GONE) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    else drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            else {
                Integer entryType = activity.pagerAdapter.tabs.get(activity.pagerAdapter.currentIndex).layoutType;
                if (entryType.equals(0)) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                else {
                    if (activity.settings.showArticleNearList) {
                        if (entryType.equals(1) || entryType.equals(2)) {
                            // For types 1 and 2 only the article layout's existence is checked,
                            // not its visibility as on page 0.
                            if (activity.pagerAdapter.tabs.get(activity.pagerAdapter.currentIndex).articleLayout == null)
                                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            else drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        } else drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } else {
                        if (entryType.equals(3)) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        else drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                }

            }
        }
    }

    public class DrawerStateListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // isDrawerOpen stays false until the drawer is fully open, so this runs as it begins
            // to slide out and the path is current when seen.
            if (newState == DrawerLayout.STATE_SETTLING)
                if (!drawerLayout.isDrawerOpen(GravityCompat.END)) activity.pathMenu.rebuild();
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The drawer is closed before anything else, so tapping the selected row, the current
            // page, only closes it.
            Integer itemId = ids.get(position);
            Boolean isFolder    = folders.get(position);
            drawerLayout.closeDrawer(listView);
            if (selected.get(position)) return;
            if (isFolder) {
                // Row 0 is treated as the root row and sends the tab home.
                if (position == 0) {
                    activity.pagerAdapter.goHome("");
                } else {
                    // Folder ids get the 100000000 offset back so the new layout opens the
                    // structure, for example structure 42 becomes 100000042.
                    activity.pagerAdapter.addLayout(0, itemId + 100000000, titles.get(position), "", activity.pagerAdapter.currentIndex, 0);
                }
            } else {
                // Article rows open with layout type 3 and the plain article id.
                activity.pagerAdapter.addLayout(3, itemId, titles.get(position), "", activity.pagerAdapter.currentIndex, 0);
            }
        }
    }

    public class SideMenuAdapter extends ArrayAdapter<String> {
        public SideMenuAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call; its text, selection look and icon all come
            // from the lists at the same position.
            LayoutInflater rowInflater = activity.getLayoutInflater();
            View currentRow            = rowInflater.inflate(R.layout.side_menu_list_item, parent, false);
            TextView rowBadgeTextView  = (TextView) currentRow.findViewById(R.id.siderow_badgeTextView);
            TextView rowKarmaTextView  = (TextView) currentRow.findViewById(R.id.siderow_karmaTextView);
            TextView rowTextView       = (TextView) currentRow.findViewById(R.id.siderow_rowTextView);
            rowBadgeTextView.setVisibility(View.GONE);
            rowKarmaTextView.setVisibility(View.GONE);
            rowTextView.setText(titles.get(position));
            rowTextView.setTextSize(activity.settings.fontSize);
            // Selected and unselected rows share the primary text color; only the background marks
            // the current page.
            if (selected.get(position)) {
                rowTextView.setTextColor(activity.getResources().getColor(activity.themeManager.primaryTextColor));
                rowTextView.setBackgroundResource(activity.themeManager.rowSelBgDrawable);
            } else {
                rowTextView.setTextColor(activity.getResources().getColor(activity.themeManager.primaryTextColor));
                rowTextView.setBackgroundResource(activity.themeManager.listBgDrawable);
            }
            if (activity.settings.useEmbeddedFont) rowTextView.setTypeface(activity.fontTypeface);
            else rowTextView.setTypeface(Typeface.DEFAULT);
            // Folder rows get an end icon, a search icon on row 0 and a chevron elsewhere, picked
            // to match the theme's icon color; article rows carry no icon.
            if (folders.get(position)) {
                if (position == 0) {
                    if (activity.themeManager.whiteIcons)
                        rowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_white_24dp, 0);
                    else
                        rowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_black_24dp, 0);
                } else {
                    if (activity.themeManager.whiteIcons)
                        rowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_white_24dp, 0);
                    else
                        rowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black_24dp, 0);
                }
                rowTextView.setCompoundDrawablePadding(4);
            } else rowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            return currentRow;
        }
    }

}
