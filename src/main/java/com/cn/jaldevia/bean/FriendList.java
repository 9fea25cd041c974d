/*
 * Holds one entry with author fields, counters, location, media and nested comment and article
 * lists. Every value is a package-private field behind plain accessors. Counters such as
 * PraiseNum, CommentNum, Click, ForwardNum and FollowNum stay Strings, as do Lat and Lng, so
 * nothing here parses or increments them. The three lists start as empty ArrayLists and both flags
 * start false, so a new instance can be iterated and tested without null checks until a setter
 * stores null.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;

public class FriendList {

	String Id;

	/**
	 * Under JavaBeans naming, isIsPraise and setIsPraise describe a boolean property named
	 * isPraise; the same holds for isIsFollow and isFollow.
	 */
	public boolean isIsPraise() {
		return IsPraise;
	}

	public void setIsPraise(boolean isPraise) {
		IsPraise = isPraise;
	}

	public boolean isIsFollow() {
		return IsFollow;
	}

	public void setIsFollow(boolean isFollow) {
		IsFollow = isFollow;
	}

	public String getRegion() {
		return Region;
	}

	public void setRegion(String region) {
		Region = region;
	}

	public String getRegionCode() {
		return RegionCode;
	}

	public void setRegionCode(String regionCode) {
		RegionCode = regionCode;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getModule() {
		return Module;
	}

	public void setModule(String module) {
		Module = module;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * Getters return the stored list itself, so adding to the returned list changes this object.
	 * Setters keep the caller's list rather than copying it.
	 */
	public ArrayList<ImageList> getImageList() {
		return ImageList;
	}

	public void setImageList(ArrayList<ImageList> imageList) {
		ImageList = imageList;
	}

	public ArrayList<CommentInfo> getCommentList() {
		return CommentList;
	}

	public void setCommentList(ArrayList<CommentInfo> commentList) {
		CommentList = commentList;
	}

	public ArrayList<ArticleListInfo> getArticleList() {
		return ArticleList;
	}

	public void setArticleList(ArrayList<ArticleListInfo> articleList) {
		ArticleList = articleList;
	}

	String UserId;
	String UserNickname;
	String UserAvatar;
	String Title;
	String Tag;
	String PraiseNum;
	String CommentNum;
	String Click;
	
	String ForwardNum;
	String ForwardUrl; 
	String FollowNum;
	String Region;
	String RegionCode;
	String Lat;
	/**
	 * Lat and Lng are text, so convert them before any arithmetic because no numeric form is kept.
	 */
	String Lng;
	String Module;
	String CreateTime;

	String GuidePic;//引导图片地址
	String ContentUrl;//要显示的文章地址
	String Rate;//评分
	String Content;//文字介绍
	String Abstract;
	/**
	 * Both flags default to false, so an entry whose source never sets them reads false for each.
	 */
	boolean IsPraise=false;
	boolean IsFollow=false;
	/**
	 * Each list is created per instance, so two FriendList objects share a list only if a setter
	 * hands the same one to both.
	 */
	ArrayList<CommentInfo> CommentList = new ArrayList<CommentInfo>();
	ArrayList<ImageList> ImageList = new ArrayList<ImageList>();
	ArrayList<ArticleListInfo> ArticleList = new ArrayList<ArticleListInfo>();
	public String getAbstract() {
		return Abstract;
	}

	/**
	 * The parameter is named abstract1 because abstract is a Java keyword and cannot be used as an
	 * identifier.
	 */
	public void setAbstract(String abstract1) {
		Abstract = abstract1;
	}

	public String getGuidePic() {
		return GuidePic;
	}

	public void setGuidePic(String guidePic) {
		GuidePic = guidePic;
	}

	public String getContentUrl() {
		return ContentUrl;
	}

	public void setContentUrl(String contentUrl) {
		ContentUrl = contentUrl;
	}

	public String getRate() {
		return Rate;
	}

	public void setRate(String rate) {
		Rate = rate;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserAvatar() {
		return UserAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		UserAvatar = userAvatar;
	}

	public String getUserNickname() {
		return UserNickname;
	}

	public void setUserNickname(String userNickname) {
		UserNickname = userNickname;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getPraiseNum() {
		return PraiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		PraiseNum = praiseNum;
	}

	public String getCommentNum() {
		return CommentNum;
	}

	public void setCommentNum(String commentNum) {
		CommentNum = commentNum;
	}

	public String getForwardNum() {
		return ForwardNum;
	}

	public void setForwardNum(String forwardNum) {
		ForwardNum = forwardNum;
	}

	public String getFollowNum() {
		return FollowNum;
	}

	public void setFollowNum(String followNum) {
		FollowNum = followNum;
	}

	public String getClick() {
		return Click;
	}

	public void setClick(String click) {
		Click = click;
	}

	public String getForwardUrl() {
		return ForwardUrl;
	}

	public void setForwardUrl(String forwardUrl) {
		ForwardUrl = forwardUrl;
	}
	
	
}
