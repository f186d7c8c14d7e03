package com.example.akash.librarian;

import com.example.akash.placement.PlacementViewComplaint;

/**
 * The librarian's "View Complaint" tab: the placement cell's list and status change, for the
 * Library category.
 */
public class LibraryViewComplaint extends PlacementViewComplaint {

    public LibraryViewComplaint() {
        type = "Library";
    }
}
