/*
 * The user's building, sent as targetid in TSR calls.
 */
package com.dalteza.fusionapplication.data.model;

public class UserModel {
    public String buildingID;
}
