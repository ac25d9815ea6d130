/*
 * An add button that expands into three entries: videos, pictures and a new album. It inflates its
 * layout into itself, and every button in it reports to onClick. The main button opens or closes
 * the entries; any entry click closes them and calls the matching listener method.
 */
package com.syrania.keepsafe.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syrania.keepsafe.R;

/**
 * The add button; it opens three entries: videos, pictures and a new album.
 */
public class FloatingAddMenu extends LinearLayout implements View.OnClickListener {

    public interface AddItemClickListener {
        void onVideoAddClick();

        void onImageAddClick();

        void onAlbumAddClick();
    }

    private final View entries;
    private AddItemClickListener listener;

    /**
     * The two-argument constructor is the one used when the view is declared in an XML layout.
     */
    public FloatingAddMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.floating_add_menu, this);
        entries = findViewById(R.id.fam_entries);
        findViewById(R.id.fam_add).setOnClickListener(this);
        findViewById(R.id.fam_video).setOnClickListener(this);
        findViewById(R.id.fam_image).setOnClickListener(this);
        findViewById(R.id.fam_album).setOnClickListener(this);
    }

    public void setAddItemClickListener(AddItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The menu opens only when the main button is clicked while the entries are hidden; every
        // other click hides them. Closed then add gives open; open then add gives closed; a video
        // tap closes the entries and then calls onVideoAddClick.
        boolean open = id == R.id.fam_add && entries.getVisibility() != VISIBLE;
        entries.setVisibility(open ? VISIBLE : GONE);
        // Without a listener, clicks still open and close the entries but report nothing.
        if (listener == null) {
            return;
        }
        if (id == R.id.fam_video) {
            listener.onVideoAddClick();
        } else if (id == R.id.fam_image) {
            listener.onImageAddClick();
        } else if (id == R.id.fam_album) {
            listener.onAlbumAddClick();
        }
    }
}
