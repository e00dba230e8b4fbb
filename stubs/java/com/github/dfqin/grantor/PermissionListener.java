// Stand-in for the grantor library (com.github.dfqin.grantor), which no registry serves: the answer to a permission request.
package com.github.dfqin.grantor;

public interface PermissionListener {
	void permissionGranted(String[] permission);

	void permissionDenied(String[] permission);
}
