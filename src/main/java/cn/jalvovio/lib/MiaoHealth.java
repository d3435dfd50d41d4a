package cn.jalvovio.lib;

import android.content.Context;

import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoLocalDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备绑定、连接与数据获取的接口。
 */
public interface MiaoHealth {

  /**
   * Error codes passed to listeners with the messages below: 1001 before MiaoApplication.init
   * succeeds, 1002 before a user token has been obtained.
   */
  int CODE_ERR_UN_INIT = 1001;
  int CODE_ERR_UN_REGISTR = 1002;

  /**
   * Paired with the codes above. Errors are documented in the form {"code":1001,"message":"..."}.
   */
  String MSG_ERR_UN_INIT = "请先初始化";
  String MSG_ERR_UN_REGISTR = "请先获取用户token";
  /**
   * 注册接口
   *
   * @param oprnId 业务系统oprnId
   * <p>
   * {"message":"请先获取用户token","code":1002}  CODE_ERR_UN_REGISTR
   */
  void registerUserIdentity(String oprnId,MiaoRegisterListener listener);

  /**
   * 扫描设备蓝牙
   *
   * @param filter          如果 filter为空或者null忽略此参数
   * @param filterWord      过滤词
   * @param scanTimeoutMils 扫描超时时间 发现设备会更新设备列表
   *                        {"code":1001,"message":"请先初始化"} {@link #CODE_ERR_UN_INIT}
   */

  void scanBLEDevice(String filter, String filterWord, long scanTimeoutMils,
      MiaoScanBleListener listener);

  /**
   * 停止扫描设备蓝牙
   */
  void stopScanBLEDevice();

  /**
   * 绑定设备接口 默认用老人的id
   *
   * @param openID     业务系统的openId
   * @param deviceSn
   */
  void bindDevice(String openID, String deviceSn, MiaoBindListener listener);


  /**
   * 检查设备绑定
   *
   * @param deviceSn    设备sn
   * @param deviceNo    设备no
   */
  void checkDevice(String deviceSn, String deviceNo, MiaoCheckBindListener listener);


  /**
   * 连接蓝牙设备
   *
   * @param deviceType
   * @param openId
   * @param centralId
   */
  void fetchBLEConnect(String deviceType, String openId, String centralId, HashMap params,
      MiaoConnectBleListener listener);

  /**
   * 断开所有的
   */
  void disConnectAll();

  /**
   * deviceType 设备类型
   *
   * @param mContext
   * @param deviceType
   * @param openId
   * @param userAuthInfo
   * @param listener
   */
  void startPortMeasure(Context mContext, String deviceType, String openId, String userAuthInfo,
      HashMap params, MiaoConnectPortListener listener);

  /**
   * 停止测量
   */

  void stopPortMeasure();


  /**
   * 是否已经连接设备
   *
   * @param deviceType 设备类型名称
   */
  int checkDeviceConnect(String deviceType);


  /**
   * 抓取接口的历史数据
   * @param openId 业务系统org_id
   * @param deviceType 设备类型
   * @param startTime 时间戳 （13位）
   * @param endTime 时间戳 （13位）
   * @param dataType 查询数据类型
   * @param queryApiDataListener 回调接口
   */
  void fetchApiDeviceData(String openId,String deviceType,long startTime, long endTime, DataTypeEnum dataType,
                          MiaoQueryApiDataListener queryApiDataListener);
  /**
   * 获取当前微信步数
   */
  void getCurrentSteps(MiaoLocalDataListener listener);

  /**
   * 查询设备列表
   *
   * @param deviceType
   * @param pageSize   可空 无分页
   * @param listener
   */
  void fetchDeviceListByFunction(DataTypeEnum deviceType, int pageSize, MiaoDeviceListListener listener);

  /**
   * 分页查询设备列表
   *
   * @param currentId
   * @param pageSize
   * @param listener
   */

  void fetchDeviceList(long currentId, int pageSize,MiaoDeviceListListener listener);

  /**
   * 搜索设备
   * @param currentId
   * @param keyWord
   * @param listener
   */
  void fetchSearchDevice(long currentId, String keyWord, MiaoDeviceListListener listener);


  void fetchDeviceDetail(String deviceType,MiaoDeviceDetailListener listener);
  /**
   * 获取支持的设备列表
   * @param listener
   */
  void fetchDeviceTypeList(MiaoDeviceTypeListener listener);

  /**
   * 获取用户设备列表
   * @param deviceType
   * @param pageSize
   * @param listener
   */
  void fetchUserDeviceList(DataTypeEnum deviceType, int pageSize, MiaoUserDeviceListListener listener);



  /**
   * 获取当前当前连接wifi热点
   */
  List<HashMap<String, String>> getWifiList();

  /**
   * 测试接口 心电血压添加sign接口
   * @param object
   * @return
   */
  String getSign(JSONObject object);


  /**
   * 初始化微信计步
   * @param context
   */
  void initStepManager(Context context);

  /**
   * 获取血压心电已扫描到的设备
   * @param fuction 功能（ecg,bp）
   * @param type 设备类型
   * @param centralID 蓝牙地址
   * @param listener 扫描完所有设备返回
   */
  void scanDevice_no(String fuction,String type, String centralID, ScanDeviceNoListener listener);


  /**
   * 解绑单个 解绑所有设备
   * @param deviceType 设备类型
   * @param deviceNo 设备no
   */

  void unbindDevice(String deviceType, String deviceNo, MiaoUnBindListener listener);

  /**
   * Removes every bound device at once. Single devices go through unbindDevice with a type and
   * number.
   */
  void unbindAllDevice(MiaoUnBindAllListener listener);

  void sendSleepProData(String datatype, String deviceName, SleepBeanProImpl data);

  /**
   * 告诉云平台，是否保存本地数据或者决定数据的来源
   * @param funtion 功能
   */
  void setDeviceDataSource(String funtion, String deviceType, DataTypeEnum isSave,int width,
                           MiaoSetDataSourceListener listener);

}
