package hzy.app.networklibrary.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An order: its status and type (see Constant), price, passenger, trip details, drivers and rating.
 */
public class OrderInfoBean {
    public String id = "";
    public int status;
    public int type;
    public int payType;
    public double orderSum;
    public long trackId;
    public long trackIdDriver;
    public int isComment;
    public int verifyStatus;
    public String insuranceNo = "";
    public String createTime = "";
    public UserInfoBean userInfo = new UserInfoBean();
    public OrderDetailBean orderDetail = new OrderDetailBean();
    public List<OrderDriverBean> orderDriverList = new ArrayList<>();
    public CommentInfoBean commentInfo = new CommentInfoBean();

    //乘客
    public static class UserInfoBean {
        public String nickname = "";
        public String name = "";
        public String phone = "";
        public String account = "";
    }

    /**
     * The trip: addresses and points, the reservation time, the contact, and the distance (km),
     * duration (minutes) and waiting time (minutes) so far.
     */
    public static class OrderDetailBean {
        public String startAddr = "";
        public String startLocationAddr = "";
        public double startLat;
        public double startLon;
        public String endAddr = "";
        public String endLocationAddr = "";
        public double endLat;
        public double endLon;
        public String timeOfAppointment = "";
        public String name = "";
        public String tel = "";
        public double distance;
        public double duration;
        public double waitTime;
    }

    /**
     * The driver on the order: waiting since waitTime (ms, 0 when not waiting), waitDuration
     * seconds waited before that.
     */
    public static class OrderDriverBean {
        public long waitTime;
        public long waitDuration;
        public int isWait;

        public void setIsWait(int isWait) {
            this.isWait = isWait;
        }
    }

    public static class CommentInfoBean {
        public String content = "";
        public double score;
        public String createTime = "";
    }
}
