/*
 * Holds shared static state for the vault screens: id and menu values, the add flag, field and
 * item lists, the open activities and the current vault item. All members are static, so every
 * caller reads and writes one copy, and only factorySet() and factoryUnsetByDestroy() change the
 * factory flag.
 */
package com.lanveria.ivip.red.vault;

import android.app.Activity;

import com.lanveria.ivip.red.VaultViewDetails;

import java.util.ArrayList;

public class VaultVaiableStorage {


    public static int updateID = 0;

    public static int templateID = 0;


    public static boolean addVault = false;
    public static int vaultMenu = 0;

    public static ArrayList<VaultField> fieldList;
    public static ArrayList<VaultField> allFields;
    /**
     * Static references keep these activities alive until they are reassigned.
     */
    public static Activity vaultView = null;
    public static Activity parentVaultView = null;

    public static VaultViewDetails  vaultViewDetails = null;
    public static ArrayList<VaultData> allItem = null ;
    public static VaultData vault = null ;


    // true until factorySet() is called, reset to true again by factoryUnsetByDestroy()
    private static boolean factoryUnset = true;

    public static boolean isSetFactory()
    {

        return factoryUnset;
    }

    public static void factorySet()
    {

        factoryUnset = false;
    }
    public static void factoryUnsetByDestroy()
    {

        factoryUnset = true;
    }
}
