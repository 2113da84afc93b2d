package com.gartanix.helpers;

/**
 * @file FragmentTAG.java : FragmentTAG in the application is used for managing fragments to back stack
 */
public class FragmentTAG {

    public static final String FRAG_HOTSPOT              = "FragHotspot";
    public static final String FRAG_DAILY_CONSUMPTION    = "FragDailyConsumption";
    public static final String FRAG_LANGUAGE             = "FragLanguage";
    public static final String FRAG_LOGIN                = "FragLogin";
    public static final String FRAG_SIGN_IN              = "FragSignIn";
    public static final String FRAG_HOME                 = "FragHome";
    public static final String FRAG_CONTACT                 = "FragContact";

}
