package com.example.akash.placement;

import com.example.akash.woman_grievance.WomanComplaintRegister;

/**
 * The placement cell's "Complaint Register" tab: the app's complaint form.
 */
public class PlacementComplaintRegister extends WomanComplaintRegister {
}
