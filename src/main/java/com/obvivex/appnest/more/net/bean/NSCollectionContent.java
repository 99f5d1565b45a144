package com.obvivex.appnest.more.net.bean;

/**
 * Content of a favourite (parsed from NSCollectionInfo.collectionContent). Per type: image
 * fileCode; video fileCode + imageCode; voice fileCode, content = duration; article imageCode,
 * title, articleType, content = article id; contact title = name, content = phone; text title;
 * location title = name, content = address, longitude/latitude; file title = name, content =
 * size text, fileCode, srcFileEncrypt; shared link title, linkUrl, linkImage.
 */
public class NSCollectionContent {

    public NSCollectionContent() {
    }

    private String fileCode;
    private String imageCode;
    private String content;
    private String title;
    private String linkUrl;
    private String linkImage;
    private int articleType;
    private int srcFileEncrypt;
    private double longitude;
    private double latitude;

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public int getSrcFileEncrypt() {
        return srcFileEncrypt;
    }

    public void setSrcFileEncrypt(int srcFileEncrypt) {
        this.srcFileEncrypt = srcFileEncrypt;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
