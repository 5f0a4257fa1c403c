/*
 * Shared constants: socket ports, buffer sizes, preference and server response keys, socket
 * session strings, and integer codes used as Message.what values on Handlers.
 */
package com.quanebex.advertutils.utils;

public class Configuration {
    //网络通信port
    /**socket 传输文件端口*/
    public static final int TCP_FILE_PORT = 65000;
    public static final int UDP_PORT = 8888;
    public static final int TCP_PORT = 65500;
    /**
     * Not final, so it can change at runtime; it starts at TCP_PORT.
     */
    public static int currentTcpPort = TCP_PORT;

    /**
     * TcpFileSend writes files in chunks of this size. STRING_BUF_LEN sizes the reply and datagram
     * buffers, and a longer datagram is cut to that length on receive.
     */
    public static final int FILE_IO_BUF_LEN = 65536;
    public static final int STRING_BUF_LEN = 8192;

    public static final String IS_LOGIN = "is_login";
    public static final String KEY_TOKEN = "token";

    public static final String KEY_SCREEN_TYPE = "screen_type";
    public static final String KEY_SCREEN_FILES = "screen_files";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_USERPASS = "userpass";
    public static final String KEY_NAME = "name";
    public static final String KEY_MARk = "mark";
    public static final String KEY_USERID = "customerId";
    public static final String KEY_REGION = "region";

    //服务器数据Key Map  code msg token error timestamp
    public static final String KEY_MES_MESSAGE = "msg"; //服务器返回消息体
    public static final String KEY_MES_ERROR = "error"; // 服务器返回错误备注
    public static final String KEY_MES_CODE = "code"; // 服务器返回错误code
    public static final String KEY_MES_TIME = "time";
    /**
     * A string, not an int.
     */
    public static final String KEY_CODE_SUCCESS = "0";//请求成功
    public static final String KEY_DATA = "data"; //请求返回数据json数据
    public static final String KEY_EXTRAS = "extras"; //通知返回额外参数
    //消息
    public static final String KEY_USER = "user";
    public static final String KEY_FILES = "files";

    public static final String KEY_ADVERT = "advert";
    public static final String KEY_ORDER = "order";


    public static final String MESS_TIP_NET_ERROR = "网络连接不畅，请稍后再试！！！";

    //socket会话消息key值
    public static final String FILEPATH = "path";
    public static final String FILENAME_MK = "fileName";
    public static final String FILESIZE_MK = "fileSize";


    public static final String MESSAGE_RECEIVED_ACTION="MESSAGE_RECEIVED_ACTION";



    public static final String STR_APPLY_DATA = "apply datas"; //发送给客户端请求数据
    public static final String STR_START_FILE_PLAN = "start file plan";//通知可以开始计划播控文件
    public static final String STR_FINISHED_FILE_PLAN = "finished plan";//通知可以文件列表播控计划配置完毕
    public static final String STR_FILE_PLAN_FAILED = "file plan failed";//计划配置失败，处理后重新从服务器获取重新计划



    /**
     * The ints below are message codes. TcpFileSend posts CONNECTED, SOCKET_FAILED,
     * FINISHED_SAV_FILES and SEND_FILE_FAILED.
     */
    public static final int CANCEL_FILE_PLAN = 213;
    public static final int START_FILE_PLAN = 211; //已经计划好播控，通过回执

    public static final int SAVE_PROGRESS = 209;
    public static final int SEND_FILE = 208;
    public static final int FINISHED_SAV_FILES = 210;


    public static final int SCAN_SOCKET_IP = 402;
    public static final int SOCKET_FAILED = 401;
    public static final int CONNECT_FAILED = 404;
    public static final int SEND_FILE_FAILED = 405;



    public static final int REQUEST_CODE_PIC = 303;

    /**
     * Same value as DISCONNECTED, so one switch on Message.what cannot have case labels for both.
     */
    public static final int KEY_CODE_INFO = 101;


    public static final int SENDED_FILES = 202;


    public static final int SAVED_FILES = 206;
    //socket action
    public static final int CONNECT_TIMES = 103;
    public static final int CONNECTED = 100; //连接成功
    public static final int DISCONNECTED = 101; //连接断开
    public static final int WAITING_TIME = 102; //等待时间
    public static final int CONNECT_TIMEOUT = 105; //连接超时
    public static final int SENDED = 106; //已发送
    public static final int RECEIVED = 107; //接收
    public static final int SEND_RECEIPT = 108; //回执


    }
