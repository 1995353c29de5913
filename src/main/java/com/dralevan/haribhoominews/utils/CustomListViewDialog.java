/*
 * A dialog whose whole content is a RecyclerView built in code in onCreate, laid out as a list and
 * backed by the adapter passed to the constructor. The dialog only displays the list; the adapter
 * handles choosing a city.
 */
package com.dralevan.haribhoominews.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.ui.city.CitiAdapter;

/**
 * The city picker: a dialog listing the cities of the given adapter; the adapter's listener gets
 * the tapped city.
 */
public class CustomListViewDialog extends Dialog {

    private final CitiAdapter adapter;

    public CustomListViewDialog(Activity activity, CitiAdapter adapter) {
        super(activity);
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(getContext());
        // LinearLayoutManager defaults to vertical, giving one city per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }
}
