package app.update;

/**
 * 更新检测回调
 *
 */
public interface UpdateCallback {

	/**
	 * 检测完毕
	 * @param hasUpdate 是否有更新
	 * @param info 更新信息
	 */
	public void onUpdateChecked(boolean hasUpdate, UpdateInfo info);
}
