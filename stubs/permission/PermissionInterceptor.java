// Stand-in for XXPermissions' companion classes permission.* (not served / can't run on a JVM): only the members this app calls.
package permission;

import android.content.Context;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/** Tells the user in a toast which permissions were refused. */
public class PermissionInterceptor implements OnPermissionInterceptor {

    @Override
    public void onDenied(Context context, List<IPermission> requestList, List<IPermission> deniedList) {
        StringBuilder names = new StringBuilder();
        for (IPermission permission : deniedList) {
            if (names.length() > 0) {
                names.append('、');
            }
            String name = permission.getPermissionName();
            names.append(name.substring(name.lastIndexOf('.') + 1));
        }
        Toast.makeText(context, "授权失败，请手动授予权限：" + names, Toast.LENGTH_SHORT).show();
    }
}
