/*
 * Carries the statistics fields of a media event, such as ids, titles, source, tab path and
 * invoker chain, so they can travel in a Parcel or through Java serialisation. Every field is a
 * nullable String filled one at a time through setters. writeToParcel and the private Parcel
 * constructor must keep the same eighteen-field order, because a Parcel is read back by position.
 * StatisticsRecorder.reportBundle reads a subset of the getters to build an analytics event.
 */
package com.fenrerex.videoplayer.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StatisticsBundle  implements Parcelable, Serializable {

    /**
     * Java serialisation compares this value on read, and a stream written with a different value
     * is rejected with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String mediaId;
    private String title;
    private String ci;
    /**
     * Filled through setCategory rather than a setter of its own name, and returned by
     * getMediaType.
     */
    private String mediaType;
    private String mediaName;
    private String source;
    private String contentType;
    private String platform;
    private String rootTab;
    private String tab;
    private String pathLong;
    private String invoker;
    private String rootInvoker;
    private String pos;
    private String auxiliaryInfo;
    private String extraTag;
    /**
     * path and invokerExtraContent have setters but no getters here, so their values leave the
     * object only through parcelling or serialisation.
     */
    private String path;
    private String invokerExtraContent;

    public String getCi() {
        return ci;
    }

    public String getContentType() {
        return contentType;
    }

    public String getInvoker() {
        return invoker;
    }

    public String getAuxiliaryInfo() {
        return auxiliaryInfo;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public String getPathLong() {
        return pathLong;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRootInvoker() {
        return rootInvoker;
    }

    public String getRootTab() {
        return rootTab;
    }

    public String getSource() {
        return source;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    @Override
    public String toString() {
        // Prints fourteen of the fields; auxiliaryInfo, extraTag, path and invokerExtraContent are
        // left out, so log lines built from it omit them.
        return "StatisticsBundle{" +
                "mediaId='" + mediaId + '\'' +
                ", title='" + title + '\'' +
                ", ci='" + ci + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", mediaName='" + mediaName + '\'' +
                ", source='" + source + '\'' +
                ", contentType='" + contentType + '\'' +
                ", platform='" + platform + '\'' +
                ", rootTab='" + rootTab + '\'' +
                ", tab='" + tab + '\'' +
                ", pathLong='" + pathLong + '\'' +
                ", invoker='" + invoker + '\'' +
                ", rootInvoker='" + rootInvoker + '\'' +
                ", pos='" + pos + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is positional. Here path and invokerExtraContent come before auxiliaryInfo and
        // extraTag, unlike the declaration order. If a field is inserted on only one side, every
        // later value shifts; for example, the reader would put path into auxiliaryInfo.
        dest.writeString(mediaId);
        dest.writeString(title);
        dest.writeString(ci);
        dest.writeString(mediaType);
        dest.writeString(mediaName);
        dest.writeString(source);
        dest.writeString(contentType);
        dest.writeString(platform);
        dest.writeString(rootTab);
        dest.writeString(tab);
        dest.writeString(pathLong);
        dest.writeString(invoker);
        dest.writeString(rootInvoker);
        dest.writeString(pos);
        dest.writeString(path);
        dest.writeString(invokerExtraContent);
        dest.writeString(auxiliaryInfo);
        dest.writeString(extraTag);
    }



    /**
     * The Parcelable contract needs this static field by this exact name; it rebuilds instances
     * through the private Parcel constructor.
     */
    public static final Parcelable.Creator<StatisticsBundle> CREATOR = new Parcelable.Creator<StatisticsBundle>() {

        @Override
        public StatisticsBundle createFromParcel(Parcel source) {
            return new StatisticsBundle(source);
        }

        @Override
        public StatisticsBundle[] newArray(int size) {
            // The elements start as null.
            return new StatisticsBundle[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds only Strings and no file descriptors.
        return 0;
    }

    /**
     * Leaves every field null until the setters fill it; writeString and readString carry a null
     * field through a Parcel as null.
     */
    public StatisticsBundle() {
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setInvoker(String invoker) {
        this.invoker = invoker;
    }

    public void setAuxiliaryInfo(String auxiliaryInfo) {
        this.auxiliaryInfo = auxiliaryInfo;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Stores into mediaType, which getMediaType returns and toString prints under the mediaType
     * label.
     */
    public void setCategory(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public void setPathLong(String pathLong) {
        this.pathLong = pathLong;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setInvokerExtraContent(String invokerExtraContent) {
        this.invokerExtraContent = invokerExtraContent;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setRootInvoker(String rootInvoker) {
        this.rootInvoker = rootInvoker;
    }

    public void setRootTab(String rootTab) {
        this.rootTab = rootTab;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    // Must read in the same order as writeToParcel writes
    private StatisticsBundle(Parcel in) {
        mediaId = in.readString();
        title = in.readString();
        ci = in.readString();
        mediaType = in.readString();
        mediaName = in.readString();
        source = in.readString();
        contentType = in.readString();
        platform = in.readString();
        rootTab = in.readString();
        tab = in.readString();
        pathLong = in.readString();
        invoker = in.readString();
        rootInvoker = in.readString();
        pos = in.readString();
        path = in.readString();
        invokerExtraContent = in.readString();
        auxiliaryInfo = in.readString();
        extraTag = in.readString();
    }
}
