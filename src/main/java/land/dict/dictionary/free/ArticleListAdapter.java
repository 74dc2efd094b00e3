/*
 * Draws each row of the article list. The text and the selected row come from listLayout, while
 * font size, typeface, colours and icons follow the settings and theme manager of mainActivity.
 */
package land.dict.dictionary.free;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ArticleListAdapter extends ArrayAdapter<String> {
    MyApplication app;
    MainActivity mainActivity;
    ListLayout listLayout;

    /**
     * The articles list only sets the row count for ArrayAdapter. getView reads listLayout.titles
     * and listLayout.ids at the same position, so both must be at least as long as articles.
     */
    public ArticleListAdapter(MyApplication app, MainActivity mainActivity, ListLayout listLayout, int layoutResId, ArrayList<String> articles) {
        super(app, layoutResId, articles);
        this.listLayout = listLayout;
        this.app = app;
        this.mainActivity = mainActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = mainActivity.getLayoutInflater().inflate(R.layout.row, parent, false);
        }

        TextView textView = (TextView) row.findViewById(R.id.row_rowlabel);
        textView.setText(listLayout.titles.get(position));
        textView.setTextSize(mainActivity.settings.fontSize);

        // Rows are recycled through convertView, so every branch sets background, typeface and
        // drawables explicitly to clear whatever the previous row left.
        if (position == listLayout.selectedPosition) {
            textView.setBackgroundResource(mainActivity.themeManager.rowSelBgDrawable);
        } else {
            textView.setBackgroundResource(mainActivity.themeManager.listBgDrawable);
        }

        if (mainActivity.settings.useEmbeddedFont) {
            textView.setTypeface(mainActivity.fontTypeface);
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }

        textView.setTextColor(app.getResources().getColor(mainActivity.themeManager.primaryTextColor));
        //pad depending on font size
        Integer padPx = Math.round(mainActivity.settings.fontSize);
        // Padding equals the font size up to 30 and half of it above 30: size 18 gives 18 px, size
        // 30 gives 30 px, and size 40 gives 20 px.
        if (mainActivity.settings.fontSize > 30) padPx = Math.round(mainActivity.settings.fontSize / 2);
        textView.setPadding(padPx, padPx, padPx, padPx);
        // Rows whose id is above 100000000 get a right-hand chevron in the theme's icon colour,
        // and other rows get their drawables cleared.
        if (listLayout.ids.get(position) > 100000000) {
            if (mainActivity.themeManager.whiteIcons)
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_white_24dp, 0);
            else
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black_24dp, 0);
            textView.setCompoundDrawablePadding(3);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return row;
    }
}
