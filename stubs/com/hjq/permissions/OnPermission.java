// Stand-in for XXPermissions' OnPermission (com.hjq.permissions): the result of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * Some or all of the requested permissions are granted; isAll when every one is.
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * None of the requested permissions is granted; quick when the system no longer asks the user.
     */
    void noPermission(List<String> denied, boolean quick);
}
