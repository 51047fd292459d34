// Stand-in for XXPermissions' companion classes permission.* (not served / can't run on a JVM): only the members this app calls.
package permission;

import com.hjq.permissions.OnPermissionDescription;

/**
 * Describes a request to the user while it runs. The stand-in request asks no one and ends at
 * once, so there is nothing to show in between.
 */
public class PermissionDescription implements OnPermissionDescription {
}
