package fr.fentefen.lefigarov3;

import com.google.gson.Gson;

/**
 * State that the phone and the watch share: one Gson for every model read or written as JSON.
 */
public class CommonsLowerBase {
    public static Gson sGson = new Gson();
}
