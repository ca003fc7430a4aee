/*
 * Holds the C2D_MESSAGE permission name as a nested string constant.
 */
package nortador.com.mygroupsza;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bongogroups.myapp.permission.C2D_MESSAGE";
    }
}
