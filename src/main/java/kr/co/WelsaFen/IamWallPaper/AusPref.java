package kr.co.WelsaFen.IamWallPaper;

/**
 * The app's preferences. WallPaperList only declares a field of this type and calls nothing of it,
 * so it has no members.
 */
public class AusPref {
}
