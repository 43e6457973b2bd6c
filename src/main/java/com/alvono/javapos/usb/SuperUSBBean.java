package com.alvono.javapos.usb;

import com.alvono.javapos.so.IDataEvent;

/**
 * Common interface for the scanner's USB transports. Open starts data delivery, and Close stops
 * it.
 */
public abstract class SuperUSBBean {

	/**
	 * @Method: Open
	 * @Description: 打开端口,开始工作
	 *
	 * @return boolean 端口是否开启成功
	 */
	public abstract boolean Open();

	/**
	 * @Method: Close
	 * @Description: 结束工作
	 *
	 * @return void
	 */
	public abstract void Close();

	/**
	 * @Method: ResetDataTarget
	 * @Description: Reset Serial Port Data Target
	 * @return void
	 */
	public void ResetDataTarget() {
	}

	/**
	 * @Method: Release
	 * @Description: 释放打开端口现象
	 *
	 */
	public abstract void Release();

	/**
	 * @Method: IsOpened
	 * @Description: 判断端口是否开启成功
	 * @return boolean
	 */
	public abstract boolean IsOpened();

	/**
	 * @Method: SetDirectIOEvent
	 * @Description: 设置直接读写资料对象
	 *
	 * @param directIOEvent
	 *            IDataEvent
	 * @return void
	 */
	public abstract void SetDirectIOEvent(IDataEvent directIOEvent);

	/**
	 * @Method: RemoveDirectIOEvent
	 * @Description: 删除直接读写资料对象
	 * @return void
	 */
	public abstract void RemoveDirectIOEvent();

	/**
	 * @Method: Write
	 * @Description: 写入资料
	 * @param arrData
	 * @return 是否写入成功
	 */
	public abstract boolean Write(char[] arrData);

	/**
	 * Sets whether input goes to the DirectIO target or the data target; some implementations
	 * ignore it.
	 */
	public abstract void SetMode(boolean isDirectIOMode);

}
