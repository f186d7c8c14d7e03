package com.example.akash.librarian;

import android.os.Bundle;

import com.example.akash.student.MainActivity;

/**
 * The librarian's tabs: those of the student screen and the library's own complaint list.
 */
public class LibraryMainActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("View Complaint"), LibraryViewComplaint.class, null);
    }
}
