// Stand-in for the maker's server-environment switch: the environment names.
package com.fenvolin.env;

public class EnvController {

    public enum Env {
        Daily, Pre
    }
}
