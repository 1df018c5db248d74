/*
 * Describes a contact or group member, carrying selection and click state, counts and profile
 * fields. It can be passed between Android components as a Parcelable or written as Serializable,
 * but the two routes carry different data: the parcel holds only six profile fields, while
 * serialization keeps every instance field. Identity rests on nickName alone, which drives equals,
 * hashCode and toString, so hash-based collections treat users with the same nickname as
 * duplicates.
 */
package com.zalridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserInfo implements Parcelable,Serializable{
    
    private static final long serialVersionUID = 1L;

    /**设置未选择*/
    private boolean isSelected = false;
    /**设置原来的未选择状态*/
    private boolean oldIsSelected = false;
    /**未读消息的个数*/
    private int unreadMsgCount;

    private int friendId;

    private String groupName;

    private String headFlag;

    private String nickName;

    private String noteName;

    private String sex;

    private String easemobId;

    private int userId;//用户id
    
    private String from;
    private String header;
	private String note;
	private String phoneNum;
	private String userType;
	private String friendFlag;

	/**
	 * Works together with isClickNum below. Neither is in the parcel, so after unparcelling they
	 * reset to false and 0.
	 */
	private boolean isClick;

    /**接收朋友请求的个数*/
    private int isClickNum;

    public UserInfo() {
    }
	/**
	 * Sets only nickName, which is enough for equals, hashCode and toString to work on the result.
	 */
	public UserInfo(String nickName) {
		super();
		this.nickName = nickName;
	}

	/**
	 * 好友请求
	 * 
	 * @param unreadMsgCount
	 * @param friendId
	 * @param groupName
	 * @param headFlag
	 * @param nickName
	 * @param noteName
	 * @param sex
	 */
	public UserInfo(int unreadMsgCount, int friendId, String groupName,
			String headFlag, String nickName, String noteName, String sex) {
		// Leaves userId, userType and the other profile fields unset; only friendId and the listed
		// fields are filled.
		super();
		this.unreadMsgCount = unreadMsgCount;
		this.friendId = friendId;
		this.groupName = groupName;
		this.headFlag = headFlag;
		this.nickName = nickName;
		this.noteName = noteName;
		this.sex = sex;
	}

	/**
	 * 群成员
	 * 
	 * @param friendId
	 * @param nickname
	 * @param noteName
	 * @param userType  0 普通人  2 置业顾问
	 */
	public UserInfo(int friendId, String nickname, String noteName,
			String userType) {
		// The name goes into nickName, so group members are compared by that nickname;
		// unreadMsgCount and sex stay at their defaults.
		super();
		this.friendId = friendId;
		this.nickName = nickname;
		this.noteName = noteName;
		this.userType = userType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * 好友标志 0-否，1-好友，2-自己
	 * 
	 * @return
	 */
	public String getFriendFlag() {
		return friendFlag;
	}

	public void setFriendFlag(String friendFlag) {
		this.friendFlag = friendFlag;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getEasemobId() {
		return easemobId;
	}

	public void setEasemobId(String easemobId) {
		this.easemobId = easemobId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public boolean isOldIsSelected() {
		return oldIsSelected;
	}

	public void setOldIsSelected(boolean oldIsSelected) {
		this.oldIsSelected = oldIsSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}


    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHeadFlag() {
        return headFlag;
    }

    public void setHeadFlag(String headFlag) {
        this.headFlag = headFlag;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getIsClickNum() {
        return isClickNum;
    }

    public void setIsClickNum(int isClickNum) {
        this.isClickNum = isClickNum;
    }

    /**
     * Exposes the fixed serialVersionUID of 1; changing that constant prevents reading instances
     * serialized before the change.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public static Creator<UserInfo> getCreator() {
        return CREATOR;
    }

    /**
     * The hash depends only on nickName (0 when it is null). It must stay consistent with equals,
     * which also compares only nickName.
     */
    @Override
    public int hashCode() {
        // For example, two users named "A" with friendIds 1 and 2 get the same hash, as equals
        // requires.
        return nickName == null ? 0 : nickName.hashCode() * 17;
    }

    @Override
    public boolean equals(Object o) {
        // Two users with the same nickName are equal even if their ids differ; two null nickNames
        // are equal too.
        boolean result = false;
        // Subclasses of UserInfo also pass this check, so they compare equal to a base instance
        // with the same nickName.
        if (o != null && o instanceof UserInfo) {
            UserInfo otherUser = (UserInfo) o;
            result = nickName == null ? otherUser.nickName == null : nickName.equals(otherUser.nickName);
        }
        return result;
    }

    @Override
    public String toString() {
        // Falls back to friendId as text, e.g. "42", when nickName is null.
        return nickName == null ? friendId + "" : nickName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in UserInfo(Parcel) exactly: friendId, then
        // groupName, headFlag, nickName, noteName, sex. A new field has to be added at the same
        // position in both.
        dest.writeInt(friendId);
        dest.writeString(groupName);
        dest.writeString(headFlag);
        dest.writeString(nickName);
        dest.writeString(noteName);
        dest.writeString(sex);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the six fields back in write order.
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable array reading
            // expects.
            return new UserInfo[size];
        }
    };

    /**
     * Restores only the parcelled fields. userId, easemobId, userType, friendFlag, the selection
     * flags and the counts keep their defaults.
     */
    public UserInfo(Parcel in) {
        friendId = in.readInt();
        groupName = in.readString();
        headFlag = in.readString();
        nickName = in.readString();
        noteName = in.readString();
        sex = in.readString();
    }

}
