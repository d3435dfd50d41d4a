/*
 * Computes body-composition figures and health ratings from one set of measurements: height in cm,
 * weight in kg, age, a water fraction of body weight, and sex. The values form a chain: water
 * weight gives muscle weight, and the water fraction and weight give the body fat fraction and fat
 * weight. Bone and protein are remainders of those, and the grade and body age build on all four.
 * The fields are set only in the constructor and each method recomputes from them, so calls may
 * come in any order. The fat, water, bone and protein range helpers return the same bounds the
 * judge methods use for levels 1 (low), 2 (standard) and 3 (high).
 */
package com.landatia.sdk.ble;

public class OperationImp implements Operation {

	/**
	 * MALE is the only sex value the code tests for; any other value, FEMALE or 0 included, takes
	 * the female formulas and tables everywhere, getCalorie included.
	 */
	public static final int MALE = 1;// 男
	public static final int FEMALE = 2;// 女

	private double mHeight = 0;// 身高，单位为 cm
	private double mWeight = 0;// 体重，单位为 kg
	private int mAge = 0;// 年龄
	private int mSex = 0;// 性别
	/**
	 * A fraction of body weight, not kilograms: judgeWater treats 0.54 to 0.66 as standard, and
	 * getWaterWeight multiplies it by mWeight.
	 */
	private double mWater = 0;// 水值

	// ----------BMI分类----------
	private final int LOW = 1;// 偏低
	private final int NORMAL = 2;// 标准
	private final int HEIGH = 3;// 偏高
	private final int OVERPROOF = 4;// 超标

	// ----------体重分类----------
	private final int WEIGHT_LIGHT = 1;// 体重萎缩
	private final int WEIGHT_NORMAL = 2;// 正常
	private final int WEIGHT_LIGHT_FAT = 3;// 体重过重
	private final int WEIGHT_MODERATE_FAT = 4;// 轻度肥胖
	private final int WEIGHT_SEVERE_FAT = 5;// 中度肥胖
	private final int WEIGHT_EXTREME_FAT = 6;// 重度肥胖

	// ----------体型分类----------
	private final int TYPE_RECESSIVE_OBESITY = 1;// 隐性肥胖型
	private final int TYPE_TOO_MUCH_FAT = 2;// 偏（过）胖型
	private final int TYPE_OBESITY = 3;// 肥胖型
	private final int TYPE_MUSCLE_DEFICIENCY = 4;// 偏低（缺乏）型
	private final int TYPE_HEALTHY = 5;// 健康型
	private final int TYPE_OVERWEIGHT_MUSCLE = 6;// 偏（过）重型
	private final int TYPE_EMACIATION = 7;// 消瘦型
	private final int TYPE_LOW_FAT = 8;// 偏低（缺乏）型
	private final int TYPE_SPORTSMAN = 9;// 运动员型

	// ----------身体评分参数----------
	private final double M_SLM_RATE = 1.19;
	private final double M_SLM_GRADE = 90;
	private final double M_FM_GRADE0 = 90;
	private final double M_FM_GRADE1 = 73;
	/**
	 * Works out to 90 - 73 = 17, the rise from the edges of the 10–20% band to its 15% peak; the
	 * female F_FM_GRADE2 is set directly to 20.
	 */
	private final double M_FM_GRADE2 = M_FM_GRADE0 - M_FM_GRADE1;
	private final double M_FM_GRADE3 = 40;
	private final double M_PM_RATE = 18.1; // 标准蛋白质百分比( 蛋白质量 / 体重 )
	private final double M_PM_GRADE = 90;
	private final double M_BMM_RATE = 5.9; // 标准骨量百分比( 骨量 / 体重 )
	private final double M_BMM_GRADE = 90;
	private final double F_SLM_RATE = 1.15;
	private final double F_SLM_GRADE = 90;
	private final double F_FM_GRADE0 = 90;
	private final double F_FM_GRADE1 = 69;
	private final double F_FM_GRADE2 = 20;
	private final double F_FM_GRADE3 = 35;
	private final double F_PM_RATE = 15.9;
	private final double F_PM_GRADE = 90;
	private final double F_BMM_RATE = 5.5;
	private final double F_BMM_GRADE = 90;

	/**
	 * The parameter order is height, weight, age, water, sex, which differs from the field
	 * declaration order; positional callers must follow this one.
	 */
	public OperationImp(double mHeight, double mWeight, int mAge, double mWater, int mSex) {
		super();
		this.mHeight = mHeight;
		this.mWeight = mWeight;
		this.mAge = mAge;
		this.mWater = mWater;
		this.mSex = mSex;
	}

	// 判断BMI（LOW/NORMAL/HEIGH/OVERPROOF）
	public int judgeBMI() {
		// getBMI is recomputed for each comparison. Bands: below 18.5 LOW, up to 24.99 NORMAL, up
		// to 28 HEIGH, else OVERPROOF; an infinite or NaN BMI from a zero height fails every test
		// and lands in OVERPROOF.
		if (getBMI() < 18.5) {
			return LOW;
		} else if (getBMI() >= 18.5 && getBMI() <= 24.99) {
			return NORMAL;
		} else if (getBMI() > 24.99 && getBMI() <= 28) {
			return HEIGH;
		} else {
			return OVERPROOF;
		}
	}

	public double getBMI() {
		// Evaluated left to right as ((h / 100) * h) / 100, which equals (h / 100) squared; 70 kg
		// at 175 cm gives 70 / 3.0625 = 22.86.
		return mWeight / (mHeight / 100 * mHeight / 100);
	}

	// 水分重量
	public double getWaterWeight() {
		// For 70 kg at a water fraction of 0.6 this is 42 kg; muscle, protein and bone weights all
		// start from it.
		return mWeight * mWater;
	}

	// 计算身体年龄（实际年龄加上按评分得出的偏移量）
	public int calcBodyAge() {
		// The offset is 22.5 - 0.3 * grades, cast to int so it truncates toward zero, then clamped
		// to -5..3 for males and -5..2 otherwise. A grade of 75.74 gives -0.22, truncated to 0, so
		// body age equals mAge; a grade of 100 gives -7.5, then -7, clamped to -5.
		double grades = calcGrades();
		int age = (int) (22.5 + -0.3 * grades);
		if (mSex == MALE) {
			if (age < -5) {
				age = -5;
			} else if (age > 3) {
				age = 3;
			}
		} else {
			if (age < -5) {
				age = -5;
			} else if (age > 2) {
				age = 2;
			}
		}
		return mAge + age;
	}

	// 身体评分
	public double calcGrades() {
		if (mSex == MALE)
			return calcMaleGrades();
		else
			return calcFemaleGrades();
	}

	// 男性身体评分（最高100分）
	public double calcMaleGrades() {
		// Worked case used below (male, 175 cm, 70 kg, age 30, water 0.6): muscle 53.45 / standard
		// 53.81 = 0.993, fat 18.57%, protein 16.35%, bone 5.08%.
		double muscleRate = getMuscleWeight() / getMaleStandardMuscle();
		double fatPer = getMaleFatWeight() / mWeight * 100;
		double proteinPer = getProteinWeight() / mWeight * 100;
		double bonePer = getMaleBoneWeight() / mWeight * 100;
		double fatGrade;
		// Below 10% the grade climbs linearly from 0 to 73; from just above 20% to 35% it falls
		// from 80 to 40; the worked 18.57% lands in the middle band as 1.43 / 5 * 17 + 73 = 77.86.
		if (fatPer < 10) {
			fatGrade = fatPer / 10 * M_FM_GRADE1;
		} else if (fatPer >= 10 && fatPer <= 20) {
			if (fatPer == 15) {
				fatGrade = M_FM_GRADE0;
			} else {
				// Between 10% and 20% fat the grade rises linearly from M_FM_GRADE1 (73 at either
				// edge) toward 15%. For example, 12% gives 2 / 5 * 17 + 73 = 79.8. Exactly 15% takes
				// the M_FM_GRADE0 branch above instead.
				fatGrade = (fatPer < 15 ? fatPer - 10 : 20 - fatPer) / 5 * M_FM_GRADE2 + M_FM_GRADE1;
			}
		} else if (fatPer > 20 && fatPer <= 35) {
			fatGrade = (35 - fatPer) / 15 * M_FM_GRADE3 + M_FM_GRADE3;
		} else {
			// over reaches M_FM_GRADE3 (40) when fatPer hits 70, so the ternary floors the grade
			// at 0; for example 52.5% gives over = 20 and a grade of 20.
			double over = (fatPer - 35) / 35 * M_FM_GRADE3;
			fatGrade = over >= M_FM_GRADE3 ? 0 : M_FM_GRADE3 - over;
		}
		// Muscle, protein and bone grades are 90 when the measured value equals its *_RATE target
		// and scale proportionally; only these three are capped at 100 below, since the fat grade
		// cannot exceed 90.
		double muscleGrade = muscleRate / M_SLM_RATE * M_SLM_GRADE;
		double proteinGrade = proteinPer / M_PM_RATE * M_PM_GRADE;
		double boneGrade = bonePer / M_BMM_RATE * M_BMM_GRADE;
		// Weights are 10% muscle, 60% fat, 20% protein and 10% bone, plus an age term mAge * 0.25
		// - 10 that is zero at age 40. Worked case: 7.51 + 46.72 + 16.26 + 7.75 - 2.5 = 75.74. The
		// total is capped at 100 but has no lower floor.
		double grades = (muscleGrade > 100 ? 100 : muscleGrade) * 0.1 + fatGrade * 0.6
				+ (proteinGrade > 100 ? 100 : proteinGrade) * 0.2
				+ (boneGrade > 100 ? 100 : boneGrade) * 0.1 + (mAge * 0.25 - 10);
		return grades > 100 ? 100 : grades;
	}

	// 女性身体评分（最高100分）
	public double calcFemaleGrades() {
		// Same scheme as calcMaleGrades with female targets and fat bands at 18, 23, 28 and 43%.
		// The 18–28% band climbs from 69 at its edges toward 89 beside 23%, and exactly 23% takes
		// the F_FM_GRADE0 branch for 90.
		double muscleRate = getMuscleWeight() / getFemaleStandardMuscle();
		double fatPer = getFemaleFatWeight() / mWeight * 100;
		double proteinPer = getProteinWeight() / mWeight * 100;
		double bonePer = getFemaleBoneWeight() / mWeight * 100;
		double fatGrade;
		if (fatPer < 18) {
			fatGrade = fatPer / 18 * F_FM_GRADE1;
		} else if (fatPer >= 18 && fatPer <= 28) {
			if (fatPer == 23) {
				fatGrade = F_FM_GRADE0;
			} else {
				fatGrade = (fatPer < 23 ? fatPer - 18 : 28 - fatPer) / 5 * F_FM_GRADE2 + F_FM_GRADE1;
			}
		} else if (fatPer > 28 && fatPer <= 43) {
			// Falls from 70 at 28% to 35 at 43%; above 43% the grade keeps dropping and reaches 0
			// at 86%.
			fatGrade = (43 - fatPer) / 15 * F_FM_GRADE3 + F_FM_GRADE3;
		} else {
			double over = (fatPer - 43) / 43 * F_FM_GRADE3;
			fatGrade = over >= F_FM_GRADE3 ? 0 : F_FM_GRADE3 - over;
		}
		double muscleGrade = muscleRate / F_SLM_RATE * F_SLM_GRADE;
		double proteinGrade = proteinPer / F_PM_RATE * F_PM_GRADE;
		double boneGrade = bonePer / F_BMM_RATE * F_BMM_GRADE;
		double grades = (muscleGrade > 100 ? 100 : muscleGrade) * 0.1 + fatGrade * 0.6
				+ (proteinGrade > 100 ? 100 : proteinGrade) * 0.2
				+ (boneGrade > 100 ? 100 : boneGrade) * 0.1 + (mAge * 0.25 - 10);
		return grades > 100 ? 100 : grades;
	}

	// 基础代谢率（BMR）计算
	public double getBMR() {
		if (mSex == MALE)
			return getMaleBMR();
		else
			return getFemaleBMR();
	}

	public double getMaleBMR() {
		// The male and female formulas differ only in the constant, +5 versus -161, so at equal
		// inputs the female result is 166 lower; 70 kg, 175 cm, age 30 gives 700 + 1093.75 - 150 +
		// 5 = 1648.75.
		return 10 * mWeight + 6.25 * mHeight - 5.0 * mAge + 5;
	}

	public double getFemaleBMR() {
		return 10 * mWeight + 6.25 * mHeight - 5.0 * mAge - 161;
	}

	// 肌肉重量
	public double getMuscleWeight() {
		// Water weight divided by 0.78, less 0.4 kg for males or 1.5 kg otherwise; 42 kg of water
		// gives 53.85 - 0.4 = 53.45 kg.
		if (mSex == MALE)
			return getWaterWeight() / 0.78 - 0.4;
		else
			return getWaterWeight() / 0.78 - 1.5;
	}

	// 骨量
	public double getBoneWeight() {
		if (mSex == MALE)
			return getMaleBoneWeight();
		else
			return getFemaleBoneWeight();
	}

	public double getMaleBoneWeight() {
		// Bone is what remains after fat and muscle: 70 - 13.00 - 53.45 = 3.56 kg in the worked
		// case. getMuscleWeight still picks its offset by mSex, so the two bone variants differ
		// only in the fat term.
		return mWeight - getMaleFatWeight() - getMuscleWeight();
	}

	public double getFemaleBoneWeight() {
		return mWeight - getFemaleFatWeight() - getMuscleWeight();
	}

	// 脂肪重量
	public double getFatWeight() {
		if (mSex == MALE)
			return getMaleFatWeight();
		else
			return getFemaleFatWeight();
	}

	// 体脂率
	public double getPbf() {
		if (mSex == MALE)
			return getMalePbf();
		else
			return getFemalePbf();
	}

	// 男性体脂率
	public double getMalePbf() {
		// The female version adds 0.01 where this subtracts it, so at equal inputs female body fat
		// is two points higher. Worked case: 1 - 0.8129 + 0.0086 - 0.01 = 0.1857.
		return 1 - mWater / 0.7381 + 0.6 / mWeight - 0.01;
	}

	// 男性脂肪重量
	public double getMaleFatWeight() {
		return mWeight * getMalePbf();
	}

	// 脂肪控制量
	public double getFatControl() {
		if (mSex == MALE)
			return getMaleFatControl();
		else
			return getFemaleFatControl();
	}

	// 男性脂肪控制量（在标准范围内时为0）
	public double getMaleFatControl() {
		// Returns the kilograms of fat to change to reach a target. Above 20% the target is 15% of
		// weight, giving a negative amount to lose; below 10% the target is 10%, giving a positive
		// amount to gain. 70 kg with 16 kg fat gives 10.5 - 16 = -5.5.
		double fat;
		if (getMaleFatWeight() > mWeight * 0.2) {
			fat = mWeight * 0.15;
		} else if (getMaleFatWeight() < mWeight * 0.1) {
			fat = mWeight * 0.1;
		} else {
			return 0;
		}
		return fat - getMaleFatWeight();
	}

	// 女性体脂率
	public double getFemalePbf() {
		return 1 - mWater / 0.7381 + 0.6 / mWeight + 0.01;
	}

	// 女性脂肪重量
	public double getFemaleFatWeight() {
		return mWeight * getFemalePbf();
	}

	// 蛋白质重量
	public double getProteinWeight() {
		// Muscle minus water: 53.45 - 42 = 11.45 kg, or 16.35% of 70 kg, which judgeProtein rates
		// as standard.
		return getMuscleWeight() - getWaterWeight();
	}

	public double getProteinScale() {
		return getProteinWeight() / mWeight;
	}

	// 女性标准体重
	public double getFemaleStandardWeight() {
		return 0.00465 * mHeight * mHeight - 0.5998 * mHeight + 29.99886;
	}

	// 男性标准体重
	public double getMaleStandardWeight() {
		// A quadratic in height; 175 cm gives 138.43 - 97.24 + 26.37 = 67.55 kg, so getMaxWeight
		// and getMinWeight return 74.31 and 60.80.
		return 0.00452 * mHeight * mHeight - 0.55564 * mHeight + 26.36570;
	}

	// 女性脂肪控制量（在标准范围内时为0）
	public double getFemaleFatControl() {
		double r;
		// Above 28% fat the target is 23% of weight, below 18% it is 18%; between them the result
		// is 0.
		if (getFemaleFatWeight() > mWeight * 0.28) {
			r = mWeight * 0.23;
		} else if (getFemaleFatWeight() < mWeight * 0.18) {
			r = mWeight * 0.18;
		} else {
			return 0;
		}
		return r - getFemaleFatWeight();
	}

	// 骨骼肌重量
	public double getSkeletalMuscleWeight() {
		// A fixed share of total muscle weight: 53.45 kg gives about 38.13 kg.
		return getMuscleWeight() * 0.7135;
	}

	// 除脂体重
	public double getLBM() {
		if (mSex == MALE)
			return getMaleLBM();
		else
			return getFemaleLBM();
	}

	public double getMaleLBM() {
		// Both LBM variants go through getFatWeight, which dispatches on mSex, so for a given
		// instance they return the same value.
		return mWeight - getFatWeight();
	}

	public double getFemaleLBM() {
		return mWeight - getFatWeight();
	}

	// 肝脏脂肪沉积
	public int getHepaticAdiposeInfiltration(double skeletalMuscleWeight) {
		if (mSex == MALE)
			return maleHepaticAdiposeInfiltration(skeletalMuscleWeight);
		else
			return femaleHepaticAdiposeInfiltration(skeletalMuscleWeight);
	}

	// 肝脏脂肪沉积等级乘以10后的文字
	public String getHAIStr(double skeletalMuscleWeight) {
		// String.valueOf of a float, so level 3 becomes "30.0" and level -1 becomes "-10.0".
		return String.valueOf(getHepaticAdiposeInfiltration(skeletalMuscleWeight) * 10.0f);
	}

	// 按区间划分为 0～9 级
	public int maleHepaticAdiposeInfiltration(double skeletalMuscleWeight) {
		// Half-open bands [lower, upper) map the input to levels 0–9; 15.0 kg gives 4 here but 3
		// in the female table. The final -1 is reached only for NaN, since every comparison with
		// NaN is false.
		if (skeletalMuscleWeight < 10.0) {
			return 0;
		} else if (10.0 <= skeletalMuscleWeight && skeletalMuscleWeight < 11.9) {
			return 1;
		} else if (11.9 <= skeletalMuscleWeight && skeletalMuscleWeight < 13.6) {
			return 2;
		} else if (13.6 <= skeletalMuscleWeight && skeletalMuscleWeight < 14.9) {
			return 3;
		} else if (14.9 <= skeletalMuscleWeight && skeletalMuscleWeight < 16.55) {
			return 4;
		} else if (16.55 <= skeletalMuscleWeight && skeletalMuscleWeight < 16.8) {
			return 5;
		} else if (16.8 <= skeletalMuscleWeight && skeletalMuscleWeight < 17.7) {
			return 6;
		} else if (17.7 <= skeletalMuscleWeight && skeletalMuscleWeight < 19.3) {
			return 7;
		} else if (19.3 <= skeletalMuscleWeight && skeletalMuscleWeight < 22.0) {
			return 8;
		} else if (skeletalMuscleWeight >= 22.0) {
			return 9;
		} else {
			return -1; // 没有对应的状态
		}
	}

	/**
	 * Same scheme as the male table, with cut points from 10.6 to 24.9.
	 */
	public int femaleHepaticAdiposeInfiltration(double skeletalMuscleWeight) {
		if (skeletalMuscleWeight < 10.6) {
			return 0;
		} else if (10.6 <= skeletalMuscleWeight && skeletalMuscleWeight < 13.0) {
			return 1;
		} else if (13.0 <= skeletalMuscleWeight && skeletalMuscleWeight < 14.7) {
			return 2;
		} else if (14.7 <= skeletalMuscleWeight && skeletalMuscleWeight < 16.1) {
			return 3;
		} else if (16.1 <= skeletalMuscleWeight && skeletalMuscleWeight < 17.45) {
			return 4;
		} else if (17.45 <= skeletalMuscleWeight
				&& skeletalMuscleWeight < 18.4) {
			return 5;
		} else if (18.4 <= skeletalMuscleWeight && skeletalMuscleWeight < 20.1) {
			return 6;
		} else if (20.1 <= skeletalMuscleWeight && skeletalMuscleWeight < 22.0) {
			return 7;
		} else if (22.0 <= skeletalMuscleWeight && skeletalMuscleWeight < 24.9) {
			return 8;
		} else if (skeletalMuscleWeight >= 24.9) {
			return 9;
		} else {
			return -1;// 没有对应的状态
		}
	}

	// 体脂等级判断
	public int judgeBodyFat() {
		if (mSex == MALE)
			return judgeMaleBodyFat();
		else
			return judgeFemaleBodyFat();
	}

	// 按给定体脂率与性别判断体脂等级
	public int judgeBodyFat(float fatPer, int sex) {
		// The float is widened to double before comparing, so 0.2f becomes slightly above 0.2 and
		// rates 3 for a male; likewise 0.28f rates 3 for a female.
		if (sex == MALE)
			return judgeMaleBodyFat(fatPer);
		else
			return judgeFemaleBodyFat(fatPer);
	}

	// 体脂率判断（男性）
	public int judgeMaleBodyFat() {
		// Raw levels: 1 below 10%, 2 from 10% to 20% inclusive, 3 above. The initial 0 survives
		// only for a NaN fraction; the worked 0.1857 gives 2.
		int result = 0;
		double fatPer = getMalePbf();

		if (fatPer >= 0.1 && fatPer <= 0.2) {
			result = 2;// 标准
		} else if (fatPer < 0.1) {
			result = 1;// 偏低
		} else if (fatPer > 0.2) {
			result = 3;// 过高
		}

		return result;
	}

	// 体脂率判断（女性）
	public int judgeFemaleBodyFat() {
		int result = 0;
		// Standard band for females is 18% to 28% inclusive; the same raw 1/2/3 levels apply.
		double fatPer = getFemalePbf();
		if (fatPer >= 0.18 && fatPer <= 0.28) {
			result = 2;// 标准
		} else if (fatPer < 0.18) {
			result = 1;// 偏低
		} else if (fatPer > 0.28) {
			result = 3;// 过高
		}
		return result;
	}

	// 体脂率判断（男性，给定体脂率）
	public int judgeMaleBodyFat(double fatPer) {
		int result = 0;
		if (fatPer >= 0.1 && fatPer <= 0.2) {
			result = 2;// 标准
		} else if (fatPer < 0.1) {
			result = 1;// 偏低
		} else if (fatPer > 0.2) {
			result = 3;// 过高
		}
		return result;
	}

	// 体脂率判断（女性，给定体脂率）
	public int judgeFemaleBodyFat(double fatPer) {
		int result = 0;
		if (fatPer >= 0.18 && fatPer <= 0.28) {
			result = 2;// 标准
		} else if (fatPer < 0.18) {
			result = 1;// 偏低
		} else if (fatPer > 0.28) {
			result = 3;// 过高
		}
		return result;
	}

	// 标准体重

	public double getStandardWeight() {

		if (mSex == MALE)
			return getMaleStandardWeight();
		else
			return getFemaleStandardWeight();
	}

	public double getMaxWeight() {
		return getStandardWeight() * 1.1;
	}

	public double getMinWeight() {
		return getStandardWeight() * 0.9;
	}

	// 水值指数判断
	public int judgeWater() {
		// mWater is compared as a fraction; a NaN value falls through to 3.
		if (mWater < 0.54) {
			return 1;
		} else if (mWater >= 0.54 && mWater <= 0.66) {
			return 2;
		} else
			return 3;
	}

	// 骨量判断
	public int judgeBone() {
		// Bone as a share of weight, standard from 0.045 to 0.055 inclusive; the worked 3.56 / 70
		// = 0.0508 rates 2.
		double boneScale = getBoneWeight() / mWeight;
		if (boneScale < 0.045) {
			return 1;
		} else if (boneScale >= 0.045 && boneScale <= 0.055) {
			return 2;
		} else
			return 3;
	}

	// 蛋白质判断
	public int judgeProtein() {
		int result = 0;
		// Protein share of weight, standard from 0.1395 to 0.1705 inclusive, the same bounds as
		// getMinProteinWeight and getMaxProteinWeight.
		if (getProteinScale() < 0.1395) {
			result = 1;
		} else if (getProteinScale() >= 0.1395 && getProteinScale() <= 0.1705) {
			result = 2;
		} else
			result = 3;
		return result;
	}

	// 体重指数判断
	public int judgeWeight() {
		// These bands (18.5, 25, 30, 35, 40) differ from judgeBMI's 24.99 and 28 cut points; the
		// male and female tables are identical.
		if (mSex == MALE)
			return judgeMaleWeight(getBMI());
		else
			return judgeFemaleWeight(getBMI());
	}

	// 体重指数判断
	public int judgeMaleWeight(double bmi) {
		int result = 0;
		// These float literals are exact as doubles, so the comparisons match double literals; 0
		// is returned only for a NaN BMI.
		if (bmi < 18.5f) {
			result = WEIGHT_LIGHT;
		} else if (bmi >= 18.5f && bmi < 25f) {
			result = WEIGHT_NORMAL;
		} else if (bmi >= 25f && bmi < 30f) {
			result = WEIGHT_LIGHT_FAT;
		} else if (bmi >= 30f && bmi < 35f) {
			result = WEIGHT_MODERATE_FAT;
		} else if (bmi >= 35f && bmi < 40f) {
			result = WEIGHT_SEVERE_FAT;
		} else if (bmi >= 40f) {
			result = WEIGHT_EXTREME_FAT;
		}
		return result;
	}

	// 体重指数判断
	public int judgeFemaleWeight(double bmi) {
		int result = 0;
		if (bmi < 18.5f) {
			result = WEIGHT_LIGHT;
		} else if (bmi >= 18.5f && bmi < 25f) {
			result = WEIGHT_NORMAL;
		} else if (bmi >= 25f && bmi < 30f) {
			result = WEIGHT_LIGHT_FAT;
		} else if (bmi >= 30f && bmi < 35f) {
			result = WEIGHT_MODERATE_FAT;
		} else if (bmi >= 35f && bmi < 40f) {
			result = WEIGHT_SEVERE_FAT;
		} else if (bmi >= 40f) {
			result = WEIGHT_EXTREME_FAT;
		}
		return result;
	}

	// 所属体重
	public int judgeWeight(int sex, double height) {

		// The sex argument, not mSex, chooses the table; the BMI still comes from the stored
		// height and weight.
		if (sex == OperationImp.MALE) {
			return judgeMaleWeight(getBMI());
		} else {
			return judgeFemaleWeight(getBMI());
		}
	}

	// 内脏脂肪等级判断
	public int judgeVisceralFat(double fat) {

		int result = 0;
		// Level 1 above 0 and below 10, 2 from 10 to 14 inclusive, 3 above 14; zero or negative
		// input stays 0.
		if ((fat >= 10 && fat <= 14)) {
			result = 2;// 标准
		} else if (fat > 0 && fat < 10) {
			result = 1;// 低一点
		} else if (fat > 14) {
			result = 3;// 高
		}
		return result;
	}

	// 男体型判断
	public int judgeMaleBody(double fat, double bmi, double lowFat,
			double highFat) {

		int result = 0;

		// A 3x3 grid: fat below lowFat, in [lowFat, highFat) or at or above highFat, against BMI
		// below 18.5, in [18.5, 24) or 24 and up. fat and the bounds must share a unit. Worked fat
		// 0.1857 and BMI 22.86 with bounds 0.1 and 0.2 give TYPE_HEALTHY; only NaN leaves 0.
		if (fat < lowFat && bmi < 18.5f) {
			result = TYPE_EMACIATION;

		} else if (fat >= lowFat && fat < highFat && bmi < 18.5f) {
			result = TYPE_MUSCLE_DEFICIENCY;

		} else if (fat >= highFat && bmi < 18.5f) {
			result = TYPE_RECESSIVE_OBESITY;

		} else if (fat < lowFat && bmi >= 18.5f && bmi < 24) {
			result = TYPE_LOW_FAT;

		} else if (fat >= lowFat && fat < highFat && bmi >= 18.5f && bmi < 24) {
			result = TYPE_HEALTHY;

		} else if (fat >= highFat && bmi >= 18.5f && bmi < 24) {
			result = TYPE_TOO_MUCH_FAT;

		} else if (fat < lowFat && bmi >= 24) {
			result = TYPE_SPORTSMAN;

		} else if (fat >= lowFat && fat < highFat && bmi >= 24) {
			result = TYPE_OVERWEIGHT_MUSCLE;

		} else if (fat >= highFat && bmi >= 24) {
			result = TYPE_OBESITY;

		}

		return result;
	}

	// 女体型判断
	public int judgeFemaleBody(double fat, double bmi, double lowFat,
			double highFat) {

		int result = 0;

		// Conditions and results match judgeMaleBody case for case; only the bounds the caller
		// passes differ.
		if (fat < lowFat && bmi < 18.5f) {
			result = TYPE_EMACIATION;

		} else if (fat >= lowFat && fat < highFat && bmi < 18.5f) {
			result = TYPE_MUSCLE_DEFICIENCY;

		} else if (fat >= highFat && bmi < 18.5f) {
			result = TYPE_RECESSIVE_OBESITY;

		} else if (fat < lowFat && bmi >= 18.5f && bmi < 24) {
			result = TYPE_LOW_FAT;

		} else if (fat >= lowFat && fat < highFat && bmi >= 18.5f && bmi < 24) {
			result = TYPE_HEALTHY;

		} else if (fat >= highFat && bmi >= 18.5f && bmi < 24) {
			result = TYPE_TOO_MUCH_FAT;

		} else if (fat < lowFat && bmi >= 24) {
			result = TYPE_SPORTSMAN;

		} else if (fat >= lowFat && fat < highFat && bmi >= 24) {
			result = TYPE_OVERWEIGHT_MUSCLE;

		} else if (fat >= highFat && bmi >= 24) {
			result = TYPE_OBESITY;

		}

		return result;
	}

	// 体型
	public int judgeBody(double fat, double bmi, double lowFat, double highFat) {

		if (mSex == MALE)
			return judgeMaleBody(fat, bmi, lowFat, highFat);
		else
			return judgeFemaleBody(fat, bmi, lowFat, highFat);
	}

	// 体型
	public int judgeBody() {
		// Males use bounds 0.1 and 0.2; other sexes use 0.2 and 0.3, not the 0.18–0.28 standard
		// band of judgeFemaleBodyFat.
		if (mSex == MALE)
			return judgeMaleBody(getMalePbf(), getBMI(), 0.1, 0.2);
		else
			return judgeFemaleBody(getFemalePbf(), getBMI(), 0.2, 0.3);

	}

	// 按体重与性别推荐的每日热量
	public static int getCalorie(float weight, int sex) {
		// Static, so it reads only its arguments. A 75 kg male gets 2370 and a 62 kg female gets
		// 1830.
		if (sex == MALE) { // 男
			if (weight < 70) {
				return 2030;
			} else if (weight >= 70 && weight < 80) { // 70-80
				return 2370;
			} else if (weight >= 80 && weight < 90) { // 80-90
				return 2710;
			} else { // 90-
				return 3050;
			}
		} else { // 女
			if (weight < 55) {
				return 1520;
			} else if (weight >= 55 && weight < 60) { // 55-60
				return 1680;
			} else if (weight >= 60 && weight < 65) { // 60-65
				return 1830;
			} else { // 65-
				return 1980;
			}
		}
	}

	// 骨骼肌量范围

	public double maxMaleSkeletalMuscle() {
		// Male standard muscle times 0.825 and 0.82: at 175 cm, 53.81 kg gives 36.40 here and
		// 29.79 from minMaleSkeletalMuscle.
		return getMaleStandardMuscle() * 0.8250000000000001 * 0.82;
	}

	public double minMaleSkeletalMuscle() {
		return getMaleStandardMuscle() * 0.675 * 0.82;
	}

	public double getMaxSkeletalMuscleWeight() {
		// Unlike the sex-specific variants, no 0.82 or 0.77 factor is applied here.
		return getStandardMuscle() * 0.8250000000000001;
	}

	public double getMinSkeletalMuscleWeight() {
		return getStandardMuscle() * 0.675;
	}

	public double maxFemaleSkeletalMuscle() {
		return getFemaleStandardMuscle() * 0.8250000000000001 * 0.77;
	}

	public double minFemaleSkeletalMuscle() {
		return getFemaleStandardMuscle() * 0.675 * 0.77;
	}

	// 根据性别获取最大，最小体脂率
	public double getMaxFatPercentage() {
		// Same bounds as judgeMaleBodyFat and judgeFemaleBodyFat, so getMaxFatWeight and
		// getMinFatWeight give kilograms on those bands.
		if (mSex == MALE)
			return 0.2;
		else
			return 0.28;
	}

	public double getMinFatPercentage() {
		if (mSex == MALE)
			return 0.1;
		else
			return 0.18;
	}

	// 最大，最小水值
	public double getMaxWaterPercentage() {
		// Same bounds as judgeWater.
		return 0.66;
	}

	public double getMinWaterPercentage() {
		return 0.54;
	}

	// 根据性别获取男，女最大比较，最小标准体重
	public double maxMaleWeight() {
		return getMaleStandardWeight() * 1.1;
	}

	public double minMaleWeight() {
		return getMaleStandardWeight() * 0.9;
	}

	public double maxFemaleWeight() {
		return getFemaleStandardWeight() * 1.1;
	}

	public double minFemaleWeight() {
		return getFemaleStandardWeight() * 0.9;
	}

	// 体重控制量
	public double getWeightControl() {
		// Positive when below standard weight, negative when above: 67.55 - 70 = -2.45 kg in the
		// worked case.
		return getStandardWeight() - mWeight;
	}

	// 根据性别获取男，女最大比较，最小脂肪重量
	public double maxMaleFat() {
		return mWeight * 0.2;
	}

	public double minMaleFat() {
		return mWeight * 0.1;
	}

	public double maxFemaleFat() {
		return mWeight * 0.28;
	}

	public double minFemaleFat() {
		return mWeight * 0.18;
	}

	// 根据性别获取最大比较，最小脂肪重量
	public double getMaxFatWeight() {
		return this.getMaxFatPercentage() * this.mWeight;
	}

	public double getMinFatWeight() {
		return this.getMinFatPercentage() * this.mWeight;
	}

	// 最大，最小水重
	public double maxWater() {
		return mWeight * 0.66;
	}

	public double minWater() {
		return mWeight * 0.54;
	}

	// 最大，最小骨量
	public double minBone() {
		// Same bounds as judgeBone, applied to weight to give kilograms.
		return mWeight * 0.045;
	}

	public double maxBone() {
		return mWeight * 0.055;
	}

	public double getMinBoneWeight() {
		return this.minBone();
	}

	public double getMaxBoneWeight() {
		return this.maxBone();
	}

	// 最大，最小蛋白量
	public double minProtein() {
		// Same bounds as judgeProtein, applied to weight to give kilograms.
		return mWeight * 0.1395;
	}

	public double maxProtein() {
		return mWeight * 0.1705;
	}

	public double getMinProteinWeight() {
		return mWeight * 0.1395;
	}

	public double getMaxProteinWeight() {
		return mWeight * 0.1705;
	}

	// 男性最大、最小肌肉量
	public double maxMaleMuscle() {
		return getMaleStandardMuscle() * 1.1;
	}

	public double minMaleMuscle() {
		return getMaleStandardMuscle() * 0.9;
	}

	public double getMaleStandardMuscle() {
		// A quadratic in height: 175 cm gives 105.35 - 65.94 + 14.40 = 53.81 kg, the divisor of
		// muscleRate in calcMaleGrades.
		return 0.00344 * mHeight * mHeight - 0.37678 * mHeight + 14.40021;
	}

	// 女性最大、最小肌肉量
	public double maxemaleMuscle() {
		return getFemaleStandardMuscle() * 1.1;
	}

	public double minFemaleMuscle() {
		return getFemaleStandardMuscle() * 0.9;
	}

	public double getFemaleStandardMuscle() {
		// 175 cm gives 107.49 - 81.57 + 23.05 = 48.97 kg, the divisor of muscleRate in
		// calcFemaleGrades.
		return 0.00351 * mHeight * mHeight - 0.4661 * mHeight + 23.04821;
	}

	// 标准肌肉量
	public double getStandardMuscle() {
		if (mSex == MALE)
			return getMaleStandardMuscle();
		else
			return getFemaleStandardMuscle();
	}

	/**
	 * Plus or minus 10% of the standard muscle for the instance's sex, matching maxMaleMuscle or
	 * maxemaleMuscle and their minimums.
	 */
	public double getMaxMuscleWeight() {
		return getStandardMuscle() * 1.1;
	}

	public double getMinMuscleWeight() {
		return getStandardMuscle() * 0.9;
	}

	public double getMaleMuscleControl() {
		double control = 0;
		// The shortfall to standard, never negative: 53.81 - 53.45 = 0.37 kg in the worked case;
		// at or above standard it returns 0.
		if (getMuscleWeight() < getMaleStandardMuscle())
			control = getMaleStandardMuscle() - getMuscleWeight();
		else
			control = 0;
		return control;
	}

	public double getFemaleMuscleControl() {
		double control = 0;
		if (getMuscleWeight() < getFemaleStandardMuscle())
			control = getFemaleStandardMuscle() - getMuscleWeight();
		else
			control = 0;
		return control;
	}

	public double getMuscleControl() {
		if (mSex == MALE)
			return getMaleMuscleControl();
		else
			return getFemaleMuscleControl();
	}

}
