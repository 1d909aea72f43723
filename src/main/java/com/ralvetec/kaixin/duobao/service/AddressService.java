/*
 * A singleton that keeps a cached list of member addresses and runs four server operations on it:
 * list, add, edit and delete. Each operation lives in an inner object that sends its request
 * through DoControl with the shared handler. The handler sends each reply, chosen by its MesData
 * type, back to that object, which updates the cache and then calls every registered Callback with
 * a result code in msg.what. Callers register a callback, start a download, and read
 * getAddressRecordList or the matching error getter once their code arrives.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.MemberAddressVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class AddressService {
	/**
	 * The codes come in groups of ten, one per operation (1–4 list, 11–14 add, 21–24 edit, 31–34
	 * delete). Within a group the last digit means 1 success, 2 empty list or server error text, 3
	 * failure and 4 not logged in.
	 */
	public static final int AddressRecord_Download_OK = 1, 
			AddressRecord_Download_Null = 2, 
			AddressRecord_Download_Fail = 3,
			AddressRecord_NotLogin = 4;
	public static final int AddressAdd_Download_OK = 11, 
			AddressAdd_Download_ErrMsg = 12, 
			AddressAdd_Download_Fail = 13,
			AddressAdd_NotLogin = 14;
	public static final int AddressEdit_Download_OK = 21, 
			AddressEdit_Download_ErrMsg = 22, 
			AddressEdit_Download_Fail = 23,
			AddressEdit_NotLogin = 24;
	public static final int AddressDel_Download_OK = 31, 
			AddressDel_Download_ErrMsg = 32, 
			AddressDel_Download_Fail = 33,
			AddressDel_NotLogin = 34;
	private static AddressService instance;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the singleton. msg.obj
	 * must be a MesData, and types other than the four listed are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MesData mesData = (MesData) msg.obj;
			switch (mesData.getType()) {
			case 16422: // 地址列表查询
				addressRecord.handleMessage(mesData);
				break;
			case 16423: // 添加地址
				addressAdd.handleMessage(mesData);
				break;
			case 16424: // 修改地址
				addressEdit.handleMessage(mesData);
				break;
			case 16425: // 删除地址
				addressDel.handleMessage(mesData);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * addCallback keeps out duplicates, and pushMessage calls the callbacks in the order they were
	 * registered.
	 */
	private List<Callback> callbacks = new ArrayList<Callback>();

	private AddressService() {
	}

	/**
	 * Synchronized so that two first calls made at the same time still create only one instance.
	 */
	public synchronized static AddressService getInstance() {
		if (instance == null)
			instance = new AddressService();
		return instance;
	}

	public void addCallback(Callback callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(Callback callback) {
		if (callbacks.contains(callback))
			callbacks.remove(callback);
	}

	/**
	 * Each callback gets a fresh Message that carries only the code and no obj, and it is called
	 * on the current thread, not posted.
	 */
	public void pushMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		for (Callback c : callbacks) {
			if (c != null)
				c.handleMessage(msg);
		}
	}

	/**
	 * 此变量用于传递新添加的或被编辑的地址对象，不进行数据持久化，使用过后无需进行清理操作
	 */
	private MemberAddressVoBean tempAddress;

	public void setTempAddress(MemberAddressVoBean address) {
		this.tempAddress = address;
	}

	public MemberAddressVoBean getTempAddress() {
		return tempAddress;
	}

	private AddressRecord addressRecord = new AddressRecord();

	public void downloadAddressRecord() {
		addressRecord.download();
	}

	/**
	 * Returns the cached list object itself, not a copy. Add, edit and delete change it in place,
	 * but a list download replaces it, so a reference kept from before that download stops
	 * tracking the cache.
	 */
	public List<MemberAddressVoBean> getAddressRecordList() {
		return addressRecord.getList();
	}

	private class AddressRecord {
		private List<MemberAddressVoBean> list = new ArrayList<MemberAddressVoBean>();

		private boolean connect = false;

		private AddressRecord() {

		}

		/**
		 * While a request is pending, further calls are dropped rather than queued, until
		 * handleMessage clears the flag.
		 */
		private synchronized void download() {
			if (!connect) {
				connect = true;
				DoControl.getInstance().getListAllAddress(handler);
			}
		}

		private List<MemberAddressVoBean> getList() {
			return list;
		}

		private void handleMessage(MesData mesData) {
			switch (mesData.getStateCode()) {
			case 256: // 下载完成
				// The list is replaced by the response's list, or by an empty one when it holds none.
				list = (List<MemberAddressVoBean>) mesData.getObj();
				if (list == null)
					list = new ArrayList<MemberAddressVoBean>();
				// For example, an empty or missing list in the reply gives
				// AddressRecord_Download_Null, and a reply with three addresses gives
				// AddressRecord_Download_OK.
				if (list.size() == 0) {
					pushMessage(AddressRecord_Download_Null);
				} else {
					pushMessage(AddressRecord_Download_OK);
				}
				break;
			case 257: // 下载失败
				pushMessage(AddressRecord_Download_Fail);
				break;
			case 265: // 未登录
				// The user is cleared before the callbacks run, so listeners already see the
				// logged-out state.
				UserService.getInstance().setUser(null);
				pushMessage(AddressRecord_NotLogin);
				break;
			}
			// Cleared for every state code, including ones no case matches, so the next download
			// can start.
			connect = false;
		}
	}

	private AddressAdd addressAdd = new AddressAdd();

	public void downloadAddressAdd(MemberAddressVoBean address) {
		addressAdd.download(address);
	}

	public String getAddressAddError() {
		return addressAdd.getError();
	}

	private class AddressAdd {
		private String error;
		private boolean connect = false;

		private AddressAdd() {

		}

		/**
		 * An add called while another is pending is dropped, and its address is not kept for
		 * later.
		 */
		private synchronized void download(MemberAddressVoBean address) {
			if (!connect) {
				connect = true;
				DoControl.getInstance().addAddress(handler, address);
			}
		}

		private String getError() {
			return error;
		}

		private void handleMessage(MesData mesData) {
			switch (mesData.getStateCode()) {
			case 256:
				// When the cache was empty, listeners get AddressRecord_Download_OK first and then
				// AddressAdd_Download_OK.
				if(addressRecord.list.size()==0)
					pushMessage(AddressRecord_Download_OK);
				MemberAddressVoBean address = (MemberAddressVoBean) mesData
						.getObj();
				// The address the server returned is appended, not the one passed to
				// downloadAddressAdd.
				addressRecord.list.add(address);
				pushMessage(AddressAdd_Download_OK);
				break;
			case 257:
				pushMessage(AddressAdd_Download_Fail);
				break;
			case 265:
				UserService.getInstance().setUser(null);
				pushMessage(AddressAdd_NotLogin);
				break;
			case 277: // 服务端返回错误信息
				// The stored text is what getAddressAddError returns, and it keeps that value
				// until the next 277 reply.
				error = mesData.getErrorMes();
				pushMessage(AddressAdd_Download_ErrMsg);
				break;
			}
			connect = false;
		}
	}

	private AddressEdit addressEdit = new AddressEdit();

	public void downloadAddressEdit(MemberAddressVoBean address) {
		addressEdit.download(address);
	}

	public String getAddressEditError() {
		return addressEdit.getError();
	}

	private class AddressEdit {
		private String error;
		private boolean connect = false;

		private AddressEdit() {

		}

		private synchronized void download(MemberAddressVoBean address) {
			if (!connect) {
				connect = true;
				DoControl.getInstance().updateAddress(handler, address);
			}
		}

		private String getError() {
			return error;
		}

		private void handleMessage(MesData mesData) {
			switch (mesData.getStateCode()) {
			case 256:
				MemberAddressVoBean address = (MemberAddressVoBean) mesData
						.getObj();
				// The matching entry is replaced by the address the server answered.
				for (MemberAddressVoBean it : addressRecord.list) {
					if (address.getId() == it.getId()) {
						addressRecord.list.set(addressRecord.list.indexOf(it), address);
						break;
					}
				}
				// OK is sent even when no cached entry has the returned id, and the cache is then
				// left unchanged.
				pushMessage(AddressEdit_Download_OK);
				break;
			case 257:
				pushMessage(AddressEdit_Download_Fail);
				break;
			case 265:
				UserService.getInstance().setUser(null);
				pushMessage(AddressEdit_NotLogin);
				break;
			case 277:
				error = mesData.getErrorMes();
				pushMessage(AddressEdit_Download_ErrMsg);
				break;
			}
			connect = false;
		}
	}

	private AddressDel addressDel = new AddressDel();

	public void downloadAddressDel(MemberAddressVoBean address) {
		addressDel.download(address);
	}

	public String getAddressDelError() {
		return addressDel.getError();
	}

	private class AddressDel {
		private String error;
		private boolean connect = false;
		private MemberAddressVoBean bean;

		private AddressDel() {

		}

		private synchronized void download(MemberAddressVoBean address) {
			if (!connect) {
				// The address is kept so that the success branch can remove that same object,
				// matched by equals, from the cache.
				this.bean = address;
				connect = true;
				DoControl.getInstance().deleteAddress(handler, bean.getId());
			}
		}

		private String getError() {
			return error;
		}

		private void handleMessage(MesData mesData) {
			switch (mesData.getStateCode()) {
			case 256:
				addressRecord.list.remove(bean);
				pushMessage(AddressDel_Download_OK);
				// Deleting the last address sends 31 and then 2, so listeners get the delete
				// result before the empty-list code.
				if(addressRecord.list.size()==0)
					pushMessage(AddressRecord_Download_Null);
				break;
			case 257:
				pushMessage(AddressDel_Download_Fail);
				break;
			case 265:
				UserService.getInstance().setUser(null);
				pushMessage(AddressDel_NotLogin);
				break;
			case 277:
				error = mesData.getErrorMes();
				pushMessage(AddressDel_Download_ErrMsg);
				break;
			}
			connect = false;
		}
	}
}
