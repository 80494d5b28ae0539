/*
 * Turns database rows into cover-flow image cells. The subclass's getTable supplies the DbTable
 * that decodes the current cursor row into an entity. newView inflates a cover cell and stores a
 * CoverHolder with its ImageView as the view tag. bindView then hands that holder and the decoded
 * entity to the subclass's own bindView. getTable runs inside this constructor, before subclass
 * fields are set, so it must not depend on them.
 */
package com.valrinix.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.valrinix.app.R;
import com.valrinix.app.database.DbTable;

public abstract class CoverAdapter<T> extends CursorAdapter {

    protected abstract DbTable<T> getTable();

    private LayoutInflater inflater;
    private DbTable<T> dbTable;
    private Context context;

    public CoverAdapter(Context context, Cursor c) {
        // The false argument turns off automatic requery, so new data appears only when the caller
        // changes or swaps the cursor.
        super(context, c, false);
        inflater = LayoutInflater.from(context);
        dbTable = getTable();
        this.context = context;
    }

    public static class CoverHolder {
        public ImageView imageView;

        public CoverHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.coverFlowImage);
        }
    }

    /**
     * Works only on views made by newView, which always sets a CoverHolder tag.
     */
    protected CoverHolder getHolder(View view) {
        return (CoverHolder) view.getTag();
    }

    public Context getContext() {
        return context;
    }

    public T getItemObject(int position) {
        // getItem moves the shared cursor to position and returns it, so readEntity decodes
        // exactly that row.
        return dbTable.readEntity((Cursor) getItem(position));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cover_item, parent, false);
        view.setTag(new CoverHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindView(getHolder(view), dbTable.readEntity(cursor));
    }

    public abstract void bindView(CoverHolder holder, T item);
}
