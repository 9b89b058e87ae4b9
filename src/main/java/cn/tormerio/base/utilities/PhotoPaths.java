package cn.tormerio.base.utilities;

/**
 * The picture paths shared by the picture pages: where the camera writes, and the picture that
 * will be uploaded.
 */
public class PhotoPaths {
	public static String cameraPhotoPath;
	public static String uploadPhotoPath;
}
