package mall.appbox.com.retrofithttp;

public final class R {

	public static final class attr {
		private attr() {}
	}

	public static final class bool {
		private bool() {}
	}

	public static final class color {
		private color() {}
	}

	public static final class dimen {
		private dimen() {}
	}

	public static final class drawable {
		private drawable() {}
	}

	public static final class id {
		private id() {}
	}

	public static final class integer {
		private integer() {}
	}

	public static final class layout {
		private layout() {}
	}

	public static final class string {
		private string() {}
	}

	public static final class style {
		private style() {}
	}

	public static final class styleable {

		public static final int[] CustomLoadingIndicatorView1 = {
				2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
				2130969217, 2130969218, 2130969219, 2130969220
		};
		public static final int[] CustomLoadingIndicatorView2 = {
				2130969132, 2130969133, 2130969134, 2130969135, 2130969136
		};
		public static final int[] CustomLoadingIndicatorView3 = {
				2130968664, 2130968665, 2130968666, 2130968730, 2130968731, 2130968732,
				2130968733, 2130968760, 2130968761
		};
		public static final int[] CustomLoadingIndicatorView4 = {
				2130968662, 2130968668, 2130968669, 2130969339, 2130969340
		};
		public static final int[] FlowLayout1 = {
				16843173, 16843551, 2130968637
		};
		public static final int[] FlowLayout2 = {
				2130968910, 2130969267
		};
		public static final int[] MyAppCompatLayout1 = {
				16842931, 2130969019, 2130969020, 2130969021, 2130969065, 2130969077,
				2130969078
		};
		public static final int[] MyUiCompatTextView = {
				2130968781, 2130968786
		};
		public static final int[] FontFamily = {
				2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969351
		};
		public static final int[] MyAppCompatLayout2 = {
				2130968789, 2130968790, 2130969260
		};
		public static final int[] SpaceLayout = {
				2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848
		};
		public static final int[] FontFamilyFont = {
				16844082, 16844083, 16844095, 16844143, 16844144, 2130968841, 2130968849,
				2130968850, 2130968851, 2130969372
		};
		public static final int[] GradientColor = {
				16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
				16844048, 16844049, 16844050, 16844051
		};
		public static final int[] GradientColorItem = {
				16843173, 16844052
		};
		public static final int[] RoundLinearLayout = {
				2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130969232,
				2130969233
		};
		public static final int[] RoundImageView = {
				2130968635, 2130968639, 2130968672, 2130968764, 2130968794, 2130968862,
				2130969368
		};
		public static final int[] RoundFrameLayout = {
				2130968865, 2130969376
		};
		public static final int[] RoundRelativeLayout = {
				2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
				2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
				2130969156, 2130969157, 2130969158
		};
		public static final int[] MapViewCise2Text = {
				2130969124, 2130969208, 2130969209, 2130969210, 2130969261, 2130969271,
				2130969331, 2130969336, 2130969337
		};
		public static final int[] MapViewSemicircleProgressView = {
				2130968795, 2130968894, 2130969129, 2130969174, 2130969175, 2130969194,
				2130969197, 2130969198, 2130969199
		};
		public static final int[] MapViewCise2Text2 = {
				2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615,
				2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623,
				2130968624, 2130968625, 2130968626, 2130968627, 2130968628
		};

		private styleable() {}
	}
}
