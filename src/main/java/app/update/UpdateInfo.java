package app.update;

/**
 * 当前更新信息
 *
 */
public final class UpdateInfo {

	/** 当前更新版本号 */
	public String versionCode;
	
	/** 当前更新下载地址 */
	public String apkUrl;
	
	/** 更新公告内容 */
	public String content;
}
