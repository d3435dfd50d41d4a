/*
 * Holds a timestamp together with an optional nested patch record, and both types flatten
 * themselves into Android Parcels. The outer writeToParcel hands the patch to writeParcelable,
 * which embeds the nested type's own parcel layout inside the outer one. Each of the two layouts
 * must therefore stay symmetric on its own.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBeanImpl implements Parcelable{

	private long curr_time;
	private PatchBean patch;


	/**
	 * Reads curr_time first, then the nested record using PatchBean's class loader so the
	 * framework can locate PatchBean.CREATOR. A patch written as null comes back null.
	 */
	protected ConfigBeanImpl(Parcel in) {
		this.curr_time = in.readLong();
		this.patch = in.readParcelable(PatchBean.class.getClassLoader());
	}

	public static final Creator<ConfigBeanImpl> CREATOR = new
			Creator<ConfigBeanImpl>() {
		@Override
		public ConfigBeanImpl createFromParcel(Parcel source) {
			return new ConfigBeanImpl(source);
		}

		@Override
		public ConfigBeanImpl[] newArray(int size) {
			return new ConfigBeanImpl[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Leaves curr_time at 0 and patch null.
	 */
	public ConfigBeanImpl (){}

	public long getCurr_time() {
		return curr_time;
	}

	public PatchBean getPatch() {
		return patch;
	}

	public void setCurr_time(long curr_time) {
		this.curr_time = curr_time;
	}

	public void setPatch(PatchBean patch) {
		this.patch = patch;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.curr_time);
		// flags is passed through so the nested record is written under the same context.
		dest.writeParcelable(this.patch, flags);
	}

	/**
	 * Nested record of a version number, a start/end pair of longs and a URL string, parceled as
	 * int, long, long, string.
	 */
	public static class PatchBean implements Parcelable {
		private int  patch_version;
		private long start_time;
		private long end_time;
		private String  patch_url;


		/**
		 * Must read in the same int, long, long, string order that writeToParcel below uses.
		 */
		protected PatchBean(Parcel in) {
			this.patch_version = in.readInt();
			this.start_time = in.readLong();
			this.end_time = in.readLong();
			this.patch_url = in.readString();
		}

		public static final Creator<PatchBean> CREATOR = new
				Creator<PatchBean>() {
					@Override
					public PatchBean createFromParcel(Parcel source) {
						return new PatchBean(source);
					}

					@Override
					public PatchBean[] newArray(int size) {
						return new PatchBean[size];
					}
				};

		@Override
		public int describeContents() {
			return 0;
		}

		public PatchBean (){}

		public long getEnd_time() {
			return end_time;
		}

		public String getPatch_url() {
			return patch_url;
		}

		public int getPatch_version() {
			return patch_version;
		}

		public long getStart_time() {
			return start_time;
		}

		public void setEnd_time(long end_time) {
			this.end_time = end_time;

		}

		public void setPatch_url(String patch_url) {
			this.patch_url = patch_url;
		}

		public void setPatch_version(int patch_version) {
			this.patch_version = patch_version;
		}

		public void setStart_time(long start_time) {
			this.start_time = start_time;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.patch_version);
			dest.writeLong(this.start_time);
			dest.writeLong(this.end_time);
			dest.writeString(this.patch_url);
		}
	}


}
