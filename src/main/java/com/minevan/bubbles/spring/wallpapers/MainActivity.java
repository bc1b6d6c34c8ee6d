/*
 * Home screen: a ListView filled from R.array.main_entries, where tapping an entry starts the
 * screen for that position. It extends AppCompatActivity rather than AndromoActivity, so
 * NavigationHelper finds no parent for it and it has no Up target.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen and the parent of every other screen (R.array.activity_000_classes). It
 * lists the app's entries: the photo gallery, the website and the store link.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        ListView entries = findViewById(R.id.entries);
        // simple_list_item_1 shows each string as one line of text; the adapter's order is the
        // order the switch below relies on.
        entries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main_entries)));
        entries.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow R.array.main_entries.
        switch (position) {
            case 0:
                startActivity(new Intent(this, Gallery210914.class));
                break;
            case 1:
                startActivity(new Intent(this, Website764993.class));
                break;
            case 2:
                // Unlike the other entries, this one starts no activity here and hands this
                // activity to runIntent; positions past 2 do nothing.
                new Googleplay_1603306223_4824d7bd74().runIntent(this);
                break;
        }
    }
}
